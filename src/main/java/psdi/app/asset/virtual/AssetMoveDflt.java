package psdi.app.asset.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * The defaults of an asset move (ASSETMOVEDFLT, non-persistent): the new site, asset number,
 * location, parent and bin the moved assets take.
 */
public class AssetMoveDflt extends NonPersistentMbo
{
	public AssetMoveDflt(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
