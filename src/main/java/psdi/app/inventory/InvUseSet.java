/*
 * Builds each row of an inventory usage set as an InvUse object, through getMboInstance, the set's
 * factory for its rows.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of inventory usages (INVUSE).
 */
public class InvUseSet extends MboSet
{
	public InvUseSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new InvUse(ms);
	}
}
