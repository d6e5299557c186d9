package psdi.app.location;

import java.rmi.RemoteException;

import psdi.app.meter.DeployedMeter;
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
	 * location: a reading of the asset meter, which is its last reading when it is the most recent.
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
		SqlFormat sqf = new SqlFormat(this, "metername = :metername and siteid = :siteid and assetnum in "
				+ "(select assetnum from asset where location = :location and siteid = :siteid)");
		MboSetRemote assetMeters = getMboSet("$ASSETMETERSATLOC", "ASSETMETER", sqf.format());
		// the asset readings are saved with the reading being saved
		getMXTransaction().add((MboSet) assetMeters);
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
			{
				assetMeter.setValue("lastreading", locReading.getString("reading"), NOACCESSCHECK);
				assetMeter.setValue("lastreadingdate", locReading.getDate("readingdate"), NOACCESSCHECK);
				assetMeter.setValue("lastreadinginspctr", locReading.getString("inspector"), NOACCESSCHECK);
			}
		}
	}
}
