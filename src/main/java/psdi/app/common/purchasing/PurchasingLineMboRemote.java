package psdi.app.common.purchasing;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote view of a purchasing line (a PO or PR line).
 */
public interface PurchasingLineMboRemote extends MboRemote
{
	/** A line of a lease contract is charged to the contract's suspense account (SUSPENSEACCT). */
	public void copyLeaseSuspAcct(MboRemote contract) throws MXException, RemoteException;

	/** LINECOST follows ORDERQTY and UNITCOST. */
	public void setPriceQtyFields() throws MXException, RemoteException;
}
