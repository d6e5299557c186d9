package psdi.app.location;

import java.rmi.RemoteException;

import psdi.app.meter.DeployedMeter;
import psdi.app.meter.ReadingSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * A meter of a location (LOCATIONMETER), with its readings (LOCMETERREADING); a new reading also
 * reaches the same meter of the assets at the location.
 */
public class LocationMeter extends DeployedMeter
{
	public LocationMeter(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	protected String getReadingObject()
	{
		return "LOCMETERREADING";
	}

	protected String getReadingRelationship()
	{
		return "LOCMETERREADING";
	}

	protected String getReadingWhere()
	{
		return "location = :location and metername = :metername and siteid = :siteid";
	}

	/**
	 * Copies the new reading given (its METERREADINGID) to the same meter of each asset at this
	 * location: a reading of the asset meter, which is its last reading when it is the most recent,
	 * as the new reading is this meter's.
	 */
	public void propagateNewLocMeterReadingToAssetsAtLoc(long meterreadingid) throws MXException, RemoteException
	{
		MboRemote locReading = null;
		MboSetRemote readings = getMboSet(getReadingRelationship());
		for (int i = 0; readings.getMbo(i) != null; i++)
		{
			if (readings.getMbo(i).getLong("meterreadingid") == meterreadingid)
				locReading = readings.getMbo(i);
		}
		if (locReading == null)
			return;
		if (isReadingMostRecentReading(locReading.getDate("readingdate")))
		{
			// this meter's set is saved before its readings: the row is written through a set of its own
			MboSetRemote meter = getMboServer().getMboSet("LOCATIONMETER", getUserInfo());
			meter.setWhere(new SqlFormat(this, "locationmeterid = :locationmeterid").format());
			getMXTransaction().add((MboSet) meter);
			setLastReading(meter.getMbo(0), locReading);
			setLastReading(this, locReading);
		}
		MboSetRemote assetMeters = assetMetersAtLocation();
		for (int i = 0; assetMeters.getMbo(i) != null; i++)
		{
			MboRemote assetMeter = assetMeters.getMbo(i);
			MboRemote reading = assetMeter.getMboSet("METERREADING").add();
			reading.setValue("reading", locReading.getDouble("reading"), NOACCESSCHECK);
			reading.setValue("delta", locReading.getDouble("delta"), NOACCESSCHECK);
			reading.setValue("readingdate", locReading.getDate("readingdate"), NOACCESSCHECK);
			reading.setValue("inspector", locReading.getString("inspector"), NOACCESSCHECK);
			reading.setValue("readingtype", locReading.getString("readingtype"), NOACCESSCHECK);
			reading.setValue("parentreadingid", meterreadingid, NOACCESSCHECK);
			if (assetMeter.isNull("lastreadingdate") || !locReading.getDate("readingdate").before(assetMeter.getDate("lastreadingdate")))
				setLastReading(assetMeter, locReading);
		}
	}

	/**
	 * The copies of the recomputed readings at the assets take their new values, and so does the
	 * last reading of this meter and of the asset meters where it is one of them.
	 */
	protected void readingsRecomputed(ReadingSet readings) throws MXException, RemoteException
	{
		MboSetRemote assetMeters = assetMetersAtLocation();
		for (int i = 0; readings.getMbo(i) != null; i++)
		{
			MboRemote reading = readings.getMbo(i);
			MboSetRemote copies = reading.getMboSet("CHILDMETERREADINGS");
			for (int j = 0; copies.getMbo(j) != null; j++)
			{
				copies.getMbo(j).setValue("reading", reading.getDouble("reading"), NOACCESSCHECK);
				copies.getMbo(j).setValue("delta", reading.getDouble("delta"), NOACCESSCHECK);
			}
			for (int j = -1; j == -1 || assetMeters.getMbo(j) != null; j++)
			{
				MboRemote meter = j == -1 ? this : assetMeters.getMbo(j);
				if (reading.getDate("readingdate").equals(meter.getDate("lastreadingdate")))
					meter.setValue("lastreading", reading.getString("reading"), NOACCESSCHECK);
			}
		}
	}

	/**
	 * The same meter of the assets at this location, saved with the reading being saved (a set of
	 * their own, which joins the transaction after the sets it has saved already).
	 */
	private MboSetRemote assetMetersAtLocation() throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, "metername = :metername and siteid = :siteid and assetnum in "
				+ "(select assetnum from asset where location = :location and siteid = :siteid)");
		MboSetRemote assetMeters = getMboServer().getMboSet("ASSETMETER", getUserInfo());
		assetMeters.setWhere(sqf.format());
		getMXTransaction().add((MboSet) assetMeters);
		return assetMeters;
	}

	/** The reading given becomes the last reading of the meter given. */
	private static void setLastReading(MboRemote meter, MboRemote reading) throws MXException, RemoteException
	{
		meter.setValue("lastreading", reading.getString("reading"), NOACCESSCHECK);
		meter.setValue("lastreadingdate", reading.getDate("readingdate"), NOACCESSCHECK);
		meter.setValue("lastreadinginspctr", reading.getString("inspector"), NOACCESSCHECK);
	}
}
