package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote view of a purchase order (PO).
 */
public interface PORemote extends MboRemote
{
	/** A receipt of the whole order quantity of line polinenum, in receiptSet (a new set of its own when null). */
	public MboRemote createReceipt(MboSetRemote receiptSet, long polinenum, String ownersysid) throws MXException, RemoteException;

	/** A return of line polinenum, in receiptSet (a new set of its own when null). */
	public MboRemote createReturn(MboSetRemote receiptSet, long polinenum, String ownersysid) throws MXException, RemoteException;
}
