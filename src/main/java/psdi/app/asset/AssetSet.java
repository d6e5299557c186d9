package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Set of assets (ASSET).
 */
public class AssetSet extends MboSet implements AssetSetRemote
{
	public AssetSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new Asset(ms);
	}

	/** Set while the set is used by the move dialog. */
	private boolean moveAssetPageFlag = false;

	public void setMoveAssetPageFlag(boolean flag)
	{
		moveAssetPageFlag = flag;
	}

	/**
	 * Copies one default of the first move default row (what: SITE, LOCATION, PARENT or BIN) to
	 * the NEW... value of each asset of the set; SITE keeps each asset's number.
	 */
	public void applyAssetMoveDefaults(MboSetRemote moveDefaults, String what) throws MXException, RemoteException
	{
		MboRemote dflt = moveDefaults.getMbo(0);
		if (dflt == null)
			return;
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote asset = getMbo(i);
			if (what.equals("SITE"))
			{
				asset.setValue("newsite", dflt.getString("dfltnewsite"), NOACCESSCHECK);
				if (asset.isNull("newassetnum"))
					asset.setValue("newassetnum", asset.getString("assetnum"), NOACCESSCHECK);
			}
			else if (what.equals("LOCATION"))
				asset.setValue("newlocation", dflt.getString("dfltnewlocation"), NOACCESSCHECK);
			else if (what.equals("PARENT"))
				asset.setValue("newparent", dflt.getString("dfltnewparent"), NOACCESSCHECK);
			else if (what.equals("BIN"))
				asset.setValue("newbinnum", dflt.getString("dfltnewbinnum"), NOACCESSCHECK);
		}
	}

	/**
	 * Moves each asset of the set that has a NEW... value: to the new site (under the new number),
	 * location and parent. Adds the warning asset/AssetMoveWasSuccess when one moved.
	 */
	public void moveAsset() throws MXException, RemoteException
	{
		boolean moved = false;
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote asset = getMbo(i);
			if (!asset.isNull("newsite") && !asset.getString("newsite").equals(asset.getString("siteid")))
			{
				asset.setValue("siteid", asset.getString("newsite"), NOACCESSCHECK);
				moved = true;
			}
			if (!asset.isNull("newassetnum") && !asset.getString("newassetnum").equals(asset.getString("assetnum")))
			{
				asset.setValue("assetnum", asset.getString("newassetnum"), NOACCESSCHECK);
				moved = true;
			}
			if (!asset.isNull("newlocation"))
			{
				asset.setValue("location", asset.getString("newlocation"), NOACCESSCHECK);
				moved = true;
			}
			if (!asset.isNull("newparent"))
			{
				asset.setValue("parent", asset.getString("newparent"), NOACCESSCHECK);
				moved = true;
			}
		}
		if (moved)
			addWarning(new MXApplicationException("asset", "AssetMoveWasSuccess"));
	}
}
