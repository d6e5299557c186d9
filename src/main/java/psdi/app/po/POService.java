/*
 * Server entry point for receipts and returns. Each call finds the purchase order by number, site
 * and revision for the user given. It then hands the receipt set, line number and owner system to
 * that order's createReceipt or createReturn. A missing order stops the call with InvalidPONum
 * before any transaction row is made.
 */
package psdi.app.po;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The purchasing service PO: receipts and returns of the lines of a purchase order, found by its
 * number, site and revision.
 */
public class POService extends AppService implements POServiceRemote
{
	public POService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public MboRemote createReceipt(UserInfo userInfo, MboSetRemote receiptSet, String ponum, long polinenum, String porevnum,
			String ownersysid, String siteid) throws MXException, RemoteException
	{
		return findPO(userInfo, ponum, porevnum, siteid).createReceipt(receiptSet, polinenum, ownersysid);
	}

	public MboRemote createReturn(UserInfo userInfo, MboSetRemote receiptSet, String ponum, long polinenum, String porevnum,
			String ownersysid, String siteid) throws MXException, RemoteException
	{
		return findPO(userInfo, ponum, porevnum, siteid).createReturn(receiptSet, polinenum, ownersysid);
	}

	private PORemote findPO(UserInfo userInfo, String ponum, String porevnum, String siteid) throws MXException, RemoteException
	{
		// Each value is bound in the format of its PO attribute; the revision arrives as a string
		// and is formatted as REVISIONNUM.
		SqlFormat sqf = new SqlFormat(userInfo, "ponum = :1 and siteid = :2 and revisionnum = :3");
		sqf.setObject(1, "PO", "PONUM", ponum);
		sqf.setObject(2, "PO", "SITEID", siteid);
		sqf.setObject(3, "PO", "REVISIONNUM", porevnum);
		MboSetRemote poSet = getMboSet("PO", userInfo);
		poSet.setWhere(sqf.format());
		// Fetches with the new where clause before the first row is read; when several rows match,
		// the first one fetched is used.
		poSet.reset();
		if (poSet.getMbo(0) == null)
			throw new MXApplicationException("po", "InvalidPONum");
		return (PORemote) poSet.getMbo(0);
	}
}
