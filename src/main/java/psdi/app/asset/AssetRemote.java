package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of an asset (ASSET).
 */
public interface AssetRemote extends MboRemote
{
	/** Changes the status of the asset, and with rollToAllChildren of the assets under it. */
	public void changeStatus(String status, boolean rollToAllChildren, boolean removeFromActiveRoutes, boolean removeFromActiveSP,
			boolean changePMStatus) throws MXException, RemoteException;
}
