package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Remote view of the purchasing service PO: receipts and returns of PO lines.
 */
public interface POServiceRemote
{
	public MboRemote createReceipt(UserInfo userInfo, MboSetRemote receiptSet, String ponum, long polinenum, String porevnum,
			String ownersysid, String siteid) throws MXException, RemoteException;

	public MboRemote createReturn(UserInfo userInfo, MboSetRemote receiptSet, String ponum, long polinenum, String porevnum,
			String ownersysid, String siteid) throws MXException, RemoteException;
}
