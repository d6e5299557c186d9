package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The assign-labor dialog of a labor assignment (ASSIGNLABOR): its row (AssignLabor) takes its
 * defaults from the assignment's work order.
 */
public class AssignLaborSet extends NonPersistentMboSet
{
	public AssignLaborSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AssignLabor(ms);
	}
}
