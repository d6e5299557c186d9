/*
 * Builds the INVUSELINE set, whose rows are made as InvUseLine objects in getMboInstance.
 */
package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of lines of inventory usages (INVUSELINE).
 */
public class InvUseLineSet extends MboSet
{
	public InvUseLineSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Called for each row the set creates.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new InvUseLine(ms);
	}
}
