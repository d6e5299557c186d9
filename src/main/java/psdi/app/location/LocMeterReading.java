/*
 * Location meter reading that requires a location and, on save, pushes edits into related records:
 * an edited existing reading updates itself, the first deployed meter and every child reading,
 * while a newly added reading is handed to the owning location meter for propagation to assets at
 * that location.
 */
package psdi.app.location;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Locale;

import psdi.app.meter.DeployedMeter;
import psdi.app.meter.Reading;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;

/**
 * Mbo for Location Meter Readings, a version of MeterReading for location meters
 */

public class LocMeterReading extends Reading implements LocMeterReadingRemote
{
	/**
	 * Constructs a LocMeterReading object given a set.
	 * @param ms MboSet that owns this Mbo
	 */
	public LocMeterReading(MboSet ms) throws MXException, java.rmi.RemoteException
	{
		super(ms);
	}

	public void init() throws MXException
	{
		super.init();

    	setFieldFlag("location",REQUIRED,true);
	}

	/**
	 * Walks CHILDMETERREADINGS by index until getMbo returns null and copies the modification mode
	 * plus either the modified delta or the modified reading, never both, into each child.
	 */
	private void updateChildReadings() throws MXException, RemoteException
	{
		MboSetRemote childReadingSet = getMboSet("CHILDMETERREADINGS");

		int p = 0;
		MboRemote childReading = null;
		while ((childReading = childReadingSet.getMbo(p)) != null)
		{
			if(getBoolean("ISMODIFICATIONADELTA"))
			{
				childReading.setValue("ISMODIFICATIONADELTA", true, NOACCESSCHECK);
				childReading.setValue("modifieddelta", getDouble("modifieddelta"), NOACCESSCHECK);
			}
			else
			{
				childReading.setValue("ISMODIFICATIONADELTA", false, NOACCESSCHECK);
				childReading.setValue("modifiedreading", getDouble("modifiedreading"), NOACCESSCHECK);
			}
			p++;
		}
	}

	public void save() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();

		// Only an existing reading with both modified values set is rewritten; a new reading or a
		// half-filled edit skips all of these related updates.
		if (!toBeAdded() && !isNull("modifiedreading") && !isNull("modifieddelta"))
		{
			setValue("READING", getDouble("modifiedreading"), NOACCESSCHECK);
			setValue("DELTA", getDouble("modifieddelta"), NOACCESSCHECK);
			MboSetRemote deployedMeterSet = getMboSet("DEPLOYEDMETER");

			DeployedMeter deployedMeter = null;
			if(!deployedMeterSet.isEmpty())
			{
				 deployedMeter = (DeployedMeter)deployedMeterSet.getMbo(0);
				deployedMeter.setIsReadingUpdate(true);
				deployedMeter.setOrigMRUpdate(this);
				deployedMeter.setValue("newreadingdate", getDate("readingdate"), 11L);
				deployedMeter.setValue("newreading", getString("reading"), NOACCESSCHECK);
				// The meter's last-reading fields change only when this reading is its most
				// recent, so correcting an older reading leaves them alone.
				if(deployedMeter.isReadingMostRecentReading(getDate("readingdate")))
				{
					// convert the reading from the client's number format to the server's
					Locale client_locale = getUserInfo().getLocale();
					String meterreading = getString("reading");
					Double value = 0.0;
					// Reformatting happens only when server and user languages differ: the string
					// is parsed with the user's locale and rewritten in the server default's
					// number format; otherwise the string passes through unchanged.
					if(!Locale.getDefault().getLanguage().equals(client_locale.getLanguage())) {
						value = MXFormat.stringToDouble(meterreading,client_locale);
						meterreading = NumberFormat.getNumberInstance(Locale.getDefault()).format(value);
						}
					deployedMeter.setValue("lastreading", meterreading, NOACCESSCHECK);
					deployedMeter.setValue("lastreadingdate", getDate("readingdate"), NOACCESSCHECK);
					deployedMeter.setValue("lastreadinginspctr", getString("inspector"), NOACCESSCHECK);
				}
			}

			updateChildReadings();

		}
		// Requires the owner to be a LocationMeter, since the cast fails for any other owner.
		if (toBeAdded())
		{
           ((LocationMeter) owner).propagateNewLocMeterReadingToAssetsAtLoc(getLong("meterreadingid"));
		}

		super.save();
	}

}
