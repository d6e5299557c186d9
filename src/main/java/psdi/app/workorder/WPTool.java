package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A planned tool of a work order (WPTOOL): a new one takes the work order's number, site and
 * organisation.
 */
public class WPTool extends Mbo implements WPToolRemote
{
	public WPTool(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote owner = getOwner();
		if (owner != null && owner.isBasedOn("WORKORDER"))
		{
			setValue("wonum", owner.getString("wonum"), NOACCESSCHECK);
			setValue("siteid", owner.getString("siteid"), NOACCESSCHECK);
			setValue("orgid", owner.getString("orgid"), NOACCESSCHECK);
		}
	}
}
