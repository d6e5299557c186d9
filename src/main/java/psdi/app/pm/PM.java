package psdi.app.pm;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A preventive maintenance record (PM): its asset or location and their meters, its master PM, its
 * time-based frequency, the forecast its changes delete, the children added under it that are not
 * saved yet, and the job plan of the next work order (PMSEQUENCE).
 */
public class PM extends Mbo implements PMRemote
{
	/** The linear fields, copied from a linear asset. */
	private static final String[] LINEAR_FIELDS = { "startmeasure", "endmeasure", "startoffset", "endoffset",
			"startfeaturelabel", "endfeaturelabel", "startyoffsetref", "endyoffsetref", "startzoffsetref",
			"endzoffsetref", "startmeasureunitid", "endmeasureunitid", "startoffsetunitid", "endoffsetunitid",
			"basemeasureunitid" };

	/** PM numbers of the children added under this PM and not saved yet. */
	private Vector<String> unsavedChildren = new Vector<String>();
	/** Changes of the list above, so that a copy taken earlier can tell it is out of date. */
	private int unsavedChildrenChanges = 0;
	private boolean canDeleteForecast = false;

	public PM(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		setValue("status", getTranslator().toExternalDefaultValue("PMSTATUS", "DRAFT", this), NOACCESSCHECK);
	}

	/**
	 * The meters of the master PM must be meters of the asset (or, without one, of the location).
	 */
	public void validateMetersinMasterPM(String assetnum, String location, String masterpm) throws MXException, RemoteException
	{
		SqlFormat sqf = new SqlFormat(this, "masterpmnum = :1");
		sqf.setObject(1, "MASTERPMMETER", "masterpmnum", masterpm);
		MboSetRemote meters = getMboSet("$MASTERPMMETER" + masterpm, "MASTERPMMETER", sqf.format());
		for (int i = 0; meters.getMbo(i) != null; i++)
		{
			String meter = meters.getMbo(i).getString("metername");
			SqlFormat own;
			String object;
			if (assetnum != null)
			{
				object = "ASSETMETER";
				own = new SqlFormat(this, "assetnum = :1 and metername = :2 and siteid = :siteid");
				own.setObject(1, object, "assetnum", assetnum);
			}
			else if (location != null)
			{
				object = "LOCATIONMETER";
				own = new SqlFormat(this, "location = :1 and metername = :2 and siteid = :siteid");
				own.setObject(1, object, "location", location);
			}
			else
				return;
			own.setObject(2, object, "metername", meter);
			MboSetRemote ownMeter = getMboSet("$" + object + meter, object, own.format());
			ownMeter.reset();
			if (ownMeter.isEmpty())
				throw new MXApplicationException("pm", "MeterNotInMasterPM", new Object[] { meter, masterpm });
		}
	}

	/**
	 * A time-based frequency is not negative, and the alert lead (days) is shorter than it.
	 */
	public void validateTimeBasedFreq(double frequency) throws MXException, RemoteException
	{
		if (frequency < 0)
			throw new MXApplicationException("pm", "FrequencyNonNegative");
		if (frequency == 0 || isNull("alertlead"))
			return;
		String unit = isNull("frequnit") ? "DAYS" : getTranslator().toInternalString("FREQUNIT", getString("frequnit"), this);
		double days = frequency;
		if (unit.equals("WEEKS"))
			days = frequency * 7;
		else if (unit.equals("MONTHS"))
			days = frequency * 30;
		else if (unit.equals("YEARS"))
			days = frequency * 365;
		if (getDouble("alertlead") >= days)
			throw new MXApplicationException("pm", "AlertLeadNotLessThanFreq");
	}

	/** A change of the field given deletes the forecast of this PM, when it has one. */
	public void editPMDeleteForecast(MboValue mv) throws MXException, RemoteException
	{
		setCanDeleteForecastFlag(canDeleteForecast("pmForecast", mv));
	}

	/** The forecast may (and must) be deleted: the PM has forecast rows and the value changed. */
	public boolean canDeleteForecast(String key, MboValue mv) throws MXException, RemoteException
	{
		return mv.isModified() && !getMboSet("PMFORECAST").isEmpty();
	}

	public void setCanDeleteForecastFlag(boolean flag)
	{
		canDeleteForecast = flag;
	}

	/**
	 * With an asset, the PM's location is the asset's location.
	 */
	public void validateAssetLoc(boolean assetChanged, boolean locationChanged) throws MXException, RemoteException
	{
		if (!assetChanged || isNull("assetnum"))
			return;
		MboRemote asset = getMboSet("ASSET").getMbo(0);
		if (asset != null && !asset.isNull("location") && !asset.getString("location").equals(getString("location")))
			setValue("location", asset.getString("location"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	public void clearLinearAssetFields() throws MXException, RemoteException
	{
		for (int i = 0; i < LINEAR_FIELDS.length; i++)
			setValueNull(LINEAR_FIELDS[i], NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	public void setLinearAssetFieldsReadOnly(boolean readOnly) throws MXException, RemoteException
	{
		setFieldFlag(LINEAR_FIELDS, READONLY, readOnly);
	}

	public boolean hasUnsavedChildren()
	{
		return !unsavedChildren.isEmpty();
	}

	public void addUnsavedChild(String pmnum)
	{
		unsavedChildren.add(pmnum);
		unsavedChildrenChanges++;
	}

	public void removeUnsavedChild(String pmnum)
	{
		if (unsavedChildren.remove(pmnum))
			unsavedChildrenChanges++;
	}

	public Iterator<String> getUnsavedChildren()
	{
		return unsavedChildren.iterator();
	}

	public Vector<String> getUnsavedChildrenCopy()
	{
		return new Vector<String>(unsavedChildren);
	}

	/** The unsaved children differ from the copy given. */
	public boolean unsavedChildrenModifiedSinceThisChildAdded(Vector<String> copy)
	{
		return !unsavedChildren.equals(copy);
	}

	/**
	 * Sets the job plan of the next work order: the PMSEQUENCE row with the largest interval that
	 * divides the next count (PMCOUNTER + 1; JPINTERVAL); none leaves the job plan as it is.
	 */
	public void copyNextJobPlan() throws MXException, RemoteException
	{
		MboSetRemote seq = getMboSet("PMSEQUENCE");
		int next = getInt("pmcounter") + 1;
		MboRemote best = null;
		for (int i = 0; seq.getMbo(i) != null; i++)
		{
			MboRemote s = seq.getMbo(i);
			int interval = s.getInt("jpinterval");
			if (interval > 0 && next % interval == 0 && (best == null || interval > best.getInt("jpinterval")))
				best = s;
		}
		if (best != null)
			setValue("jpnum", best.getString("jpnum"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
	}

	/** A change that needs it deletes the PM's forecast. */
	protected void save() throws MXException, RemoteException
	{
		if (canDeleteForecast)
		{
			getMboSet("PMFORECAST").deleteAll(NOACCESSCHECK);
			canDeleteForecast = false;
		}
		super.save();
	}
}
