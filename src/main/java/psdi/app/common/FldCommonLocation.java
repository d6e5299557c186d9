package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * A location field of a transaction: the value must be a location of the record's site (with
 * NONINVENTORY, one that is no storeroom); a location that is not the location of the record's
 * asset clears the asset field.
 */
public class FldCommonLocation extends MAXTableDomain
{
	private String wonumField = null;
	private String assetnumField = null;

	public FldCommonLocation(MboValue mbv, String locationType) throws MXException
	{
		super(mbv);
		String where = "location = :" + mbv.getAttributeName() + " and siteid = :siteid";
		if ("NONINVENTORY".equals(locationType))
			where += " and (type is null or type <> 'STOREROOM')";
		setRelationship("LOCATIONS", where);
		setErrorMessage("locations", "invalidlocation");
	}

	/** The record's work order field. */
	public void setWonumField(String field)
	{
		wonumField = field;
	}

	/** The record's asset field, cleared when its asset is elsewhere. */
	public void setAssetnumField(String field)
	{
		assetnumField = field;
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if (getMboValue().isNull() || assetnumField == null || getMboValue(assetnumField).isNull())
			return;
		MboRemote asset = getMboValue().getMbo().getMboSet("$ASSETOFLOC", "ASSET",
				"assetnum = :" + assetnumField + " and siteid = :siteid").getMbo(0);
		if (asset != null && !asset.getString("location").equals(getMboValue().getString()))
			getMboValue(assetnumField).setValueNull(MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
	}
}
