package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of an item (ITEM).
 */
public interface ItemRemote extends MboRemote
{
	/** The item is rotating (each unit is an asset). */
	public boolean isRotating() throws MXException, RemoteException;
}
