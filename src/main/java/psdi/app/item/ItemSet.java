/*
 * Builds each row of an item set as an Item, so the rows it returns offer isRotating through
 * ItemRemote.
 */
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of items (ITEM).
 */
public class ItemSet extends MboSet implements ItemSetRemote
{
	public ItemSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Item(ms);
	}
}
