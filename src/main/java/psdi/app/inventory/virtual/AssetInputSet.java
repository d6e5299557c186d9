package psdi.app.inventory.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The asset inputs (ASSETINPUT, non-persistent) of a purchase order: one per unit received of each
 * of its receipts of a rotating item that waits for its assets (RECEIPTSTATUS WASSET).
 */
public class AssetInputSet extends NonPersistentMboSet implements AssetInputSetRemote
{
	public AssetInputSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AssetInput(ms);
	}

	/**
	 * Makes the inputs once, from the owner's receipts (PARENTMATRECTRANS), in their order; returns
	 * the first (null when no receipt waits for its assets).
	 */
	public MboRemote setup() throws MXException, RemoteException
	{
		if (getMbo(0) != null || getOwner() == null)
			return getMbo(0);
		MboSetRemote receipts = getOwner().getMboSet("PARENTMATRECTRANS");
		for (int i = 0; receipts.getMbo(i) != null; i++)
		{
			MboRemote receipt = receipts.getMbo(i);
			if (!getTranslator().toInternalString("RECEIPTSTATUS", receipt.getString("status")).equals("WASSET")
					|| !receipt.getBoolean("ITEM.rotating"))
				continue;
			for (int n = 0; n < (int) receipt.getDouble("receiptquantity"); n++)
			{
				MboRemote input = addAtEnd(NOACCESSCHECK);
				input.setValue("matrectransid", receipt.getLong("matrectransid"), NOACCESSCHECK);
				input.setValue("itemnum", receipt.getString("itemnum"), NOACCESSCHECK);
				input.setValue("itemsetid", receipt.getString("itemsetid"), NOACCESSCHECK);
				input.setValue("siteid", receipt.getString("siteid"), NOACCESSCHECK);
				input.setValue("orgid", receipt.getString("orgid"), NOACCESSCHECK);
			}
		}
		return getMbo(0);
	}

	/** The inputs held (they are no database rows), without the deleted ones. */
	public int count() throws MXException, RemoteException
	{
		return count(COUNT_AFTERSAVE);
	}

	/** Gives each input without an asset number the next key of the auto key ASSETNUM. */
	public void autoNumberAll() throws MXException, RemoteException
	{
		for (int i = 0; getMbo(i) != null; i++)
		{
			MboRemote input = getMbo(i);
			if (!input.toBeDeleted() && input.isNull("assetnum"))
				input.setValue("assetnum", nextAutoKey("ASSETNUM"), NOACCESSCHECK);
		}
	}

	public void deleteAndRemove(MboRemote mbo) throws MXException, RemoteException
	{
		mbo.delete(NOACCESSCHECK);
		remove(mbo);
	}
}
