package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * Set of asset move defaults (ASSETMOVEDFLT), related to the assets to move; AssetSet applies them.
 */
public class AssetMoveDfltSet extends NonPersistentMboSet
{
	public AssetMoveDfltSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AssetMoveDflt(ms);
	}
}
