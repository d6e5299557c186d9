package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * An asset number field of a transaction: the value must be an asset of the record's site; an
 * asset chosen fills the record's empty location field with the asset's location.
 */
public class FldCommonAssetnum extends MAXTableDomain
{
	private String wonumField = null;
	private String locationField = null;

	/** The second argument, an asset type the list is limited to, is not used here. */
	public FldCommonAssetnum(MboValue mbv, String assetType) throws MXException
	{
		super(mbv);
		setRelationship("ASSET", "assetnum = :" + mbv.getAttributeName() + " and siteid = :siteid");
		setErrorMessage("asset", "invalidasset");
	}

	/** The record's work order field. */
	public void setWonumField(String field)
	{
		wonumField = field;
	}

	/** The record's location field, which the asset's location fills. */
	public void setLocationField(String field)
	{
		locationField = field;
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if (getMboValue().isNull() || locationField == null || !getMboValue(locationField).isNull())
			return;
		MboRemote asset = getMboSet().getMbo(0);
		if (asset != null && !asset.isNull("location"))
			getMboValue(locationField).setValue(asset.getString("location"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
	}
}
