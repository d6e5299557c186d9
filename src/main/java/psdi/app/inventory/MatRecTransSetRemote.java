package psdi.app.inventory;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a set of material receipts.
 */
public interface MatRecTransSetRemote extends MboSetRemote
{
	/** Approves each receipt of the set that waits for inspection, as of the date. */
	public void approveReceipts(Date asOfDate) throws MXException, RemoteException;
}
