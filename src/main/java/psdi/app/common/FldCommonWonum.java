package psdi.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * A work order field of a transaction: the value must be a work order of the record's site; the
 * work order chosen fills the record's asset and location fields.
 */
public class FldCommonWonum extends MAXTableDomain
{
	private String assetnumField = null;
	private String locationField = null;
	private String toolnumField = null;

	public FldCommonWonum(MboValue mbv) throws MXException
	{
		super(mbv);
		setRelationship("WORKORDER", "wonum = :" + mbv.getAttributeName() + " and siteid = :siteid");
		setErrorMessage("workorder", "invalidworkorder");
	}

	public void setAssetnumField(String field)
	{
		assetnumField = field;
	}

	public void setLocationField(String field)
	{
		locationField = field;
	}

	/** The record's tool field. */
	public void setToolnumField(String field)
	{
		toolnumField = field;
	}

	/** The work order that owns the record, if one does. */
	public MboRemote getWoOwner() throws MXException, RemoteException
	{
		MboRemote owner = getMboValue().getMbo().getOwner();
		return owner != null && owner.isBasedOn("WORKORDER") ? owner : null;
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		if (getMboValue().isNull())
			return;
		MboRemote wo = getMboSet().getMbo(0);
		if (wo == null)
			return;
		if (assetnumField != null)
			copy(wo, "assetnum", assetnumField);
		if (locationField != null)
			copy(wo, "location", locationField);
	}

	private void copy(MboRemote wo, String from, String to) throws MXException, RemoteException
	{
		if (wo.isNull(from))
			getMboValue(to).setValueNull(MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		else
			getMboValue(to).setValue(wo.getString(from), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
	}
}
