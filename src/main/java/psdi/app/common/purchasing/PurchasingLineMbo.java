package psdi.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * A line of a purchasing record (PO or PR line): its header's other lines, the terms of a contract
 * against its header's, and the cost of its quantity.
 */
public class PurchasingLineMbo extends Mbo implements PurchasingLineMboRemote
{
	private static final String[] TERMS = { "vendor", "paymentterms", "freightterms", "fob", "shipvia" };

	public PurchasingLineMbo(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The header has lines besides this one (not deleted). */
	public boolean foundOtherLines() throws MXException, RemoteException
	{
		MboSetRemote lines = getThisMboSet();
		for (int i = 0; lines.getMbo(i) != null; i++)
		{
			MboRemote line = lines.getMbo(i);
			if (line != this && !line.toBeDeleted())
				return true;
		}
		return false;
	}

	/**
	 * The contract's terms (vendor, payment and freight terms, FOB, ship via) agree with the
	 * header's: each term the header has is the contract's.
	 */
	public boolean compareContractWithPOPR(MboRemote contract, MboRemote header, MboRemote contractAuth) throws MXException, RemoteException
	{
		for (String term : TERMS)
		{
			if (!header.isNull(term) && !header.getString(term).equals(contract.getString(term)))
				return false;
		}
		return true;
	}

	public void copyLeaseSuspAcct(MboRemote contract) throws MXException, RemoteException
	{
		if (contract.getBoolean("lease") && !contract.isNull("suspenseacct"))
			setValue("gldebitacct", contract.getString("suspenseacct"), 11L);
	}

	public void setPriceQtyFields() throws MXException, RemoteException
	{
		setValue("linecost", getDouble("orderqty") * getDouble("unitcost"), 11L);
	}
}
