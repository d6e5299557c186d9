package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A material receipt, return or transfer (MATRECTRANS). A receipt waiting for inspection (WINSP)
 * or for its assets (WASSET) is complete (COMP) once approved; its QUANTITY is then the accepted
 * one (ACCEPTEDQTY when given, else RECEIPTQUANTITY) times CONVERSION (0 or none counting as 1).
 */
public class MatRecTrans extends Mbo implements MatRecTransRemote
{
	public MatRecTrans(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void approve(Date asOfDate) throws MXException, RemoteException
	{
		setValue("status", getTranslator().toExternalDefaultValue("RECEIPTSTATUS", "COMP", this), NOACCESSCHECK);
		double conversion = isNull("conversion") || getDouble("conversion") == 0 ? 1 : getDouble("conversion");
		setValue("quantity", (isNull("acceptedqty") ? getDouble("receiptquantity") : getDouble("acceptedqty")) * conversion, NOACCESSCHECK);
		setValue("transdate", asOfDate == null ? MXServer.getMXServer().getDate() : asOfDate, NOACCESSCHECK);
	}

	/** Makes an asset (in the storeroom received to) of each asset input of this receipt, then approves it. */
	public void approve(MboSetRemote assetInputs) throws MXException, RemoteException
	{
		MboSetRemote assets = getMboSet("$RECEIVEDASSETS", "ASSET", "1=2");
		for (int i = 0; assetInputs.getMbo(i) != null; i++)
		{
			MboRemote input = assetInputs.getMbo(i);
			if (input.toBeDeleted() || input.getLong("matrectransid") != getLong("matrectransid"))
				continue;
			MboRemote asset = assets.add(NOACCESSCHECK);
			asset.setValue("assetnum", input.getString("assetnum"), NOACCESSCHECK);
			asset.setValue("siteid", getString("siteid"), NOACCESSCHECK);
			asset.setValue("orgid", getString("orgid"), NOACCESSCHECK);
			asset.setValue("itemnum", getString("itemnum"), NOACCESSCHECK);
			asset.setValue("itemsetid", getString("itemsetid"), NOACCESSCHECK);
			asset.setValue("location", getString("tostoreloc"), NOACCESSCHECK);
			asset.setValue("purchaseprice", getDouble("unitcost"), NOACCESSCHECK);
		}
		approve((Date) null);
	}

	public MboRemote getPO() throws MXException, RemoteException
	{
		return isNull("ponum") ? null : getMboSet("PO").getMbo(0);
	}

	public void transferForRotatingShipments() throws MXException, RemoteException
	{
		approve((Date) null);
	}

	public void rejectsForRotatingShipments() throws MXException, RemoteException
	{
		setValue("status", getTranslator().toExternalDefaultValue("RECEIPTSTATUS", "COMP", this), NOACCESSCHECK);
		setValue("quantity", 0, NOACCESSCHECK);
	}
}
