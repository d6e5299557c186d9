package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of the asset inputs of a receipt of rotating items.
 */
public interface AssetInputSetRemote extends NonPersistentMboSetRemote
{
	/** Gives each input without an asset number one of its own. */
	public void autoNumberAll() throws MXException, RemoteException;

	/** Deletes the input and takes it out of the set. */
	public void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException;
}
