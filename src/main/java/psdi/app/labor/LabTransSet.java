package psdi.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The set of labor transactions (LABTRANS), here the actual labor of a work order.
 */
public class LabTransSet extends MboSet implements LabTransSetRemote
{
	public LabTransSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Refuses labor on a work order that is closed or canceled.
	 */
	public void canAdd() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		if (owner == null || !owner.isBasedOn("WORKORDER"))
			return;
		String status = getTranslator().toInternalString("WOSTATUS", owner.getString("STATUS"));
		if ("CLOSE".equals(status) || "CAN".equals(status))
		{
			Object[] params = { owner.getString("WONUM"), owner.getString("STATUS") };
			throw new MXApplicationException("labor", "cannotaddlabtrans", params);
		}
	}
}
