package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A labor assignment of a work order (ASSIGNMENT): a new one takes the work order's number, site
 * and organisation, and starts in status WAITASGN.
 */
public class Assignment extends Mbo implements AssignmentRemote
{
	public Assignment(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		setValue("status", getTranslator().toExternalDefaultValue("ASSTAT", "WAITASGN", this), NOACCESSCHECK);
		MboRemote owner = getOwner();
		if (owner != null && owner.isBasedOn("WORKORDER"))
		{
			setValue("wonum", owner.getString("wonum"), NOACCESSCHECK);
			setValue("siteid", owner.getString("siteid"), NOACCESSCHECK);
			setValue("orgid", owner.getString("orgid"), NOACCESSCHECK);
		}
	}
}
