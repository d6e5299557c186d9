package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * An asset input (ASSETINPUT, non-persistent): the asset number one received rotating unit of a
 * receipt takes.
 */
public class AssetInput extends NonPersistentMbo implements AssetInputRemote
{
	public AssetInput(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
