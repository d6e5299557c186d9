/*
 * Item rows whose isRotating reports the ROTATING flag, so remote callers can read that flag
 * through ItemRemote.
 */
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * An item (ITEM) of an item set.
 */
public class Item extends Mbo implements ItemRemote
{
	public Item(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public boolean isRotating() throws MXException, RemoteException
	{
		return getBoolean("rotating");
	}
}
