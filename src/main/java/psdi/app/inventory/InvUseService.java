package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The inventory usage service INVUSE: receipts and returns of the lines of a shipment, found by
 * the shipment's number and (shipping) site and the line number, which is that of the usage line.
 */
public class InvUseService extends AppService implements InvUseServiceRemote
{
	public InvUseService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public MboRemote createShipmentReceipt(UserInfo userInfo, MboSetRemote receiptSet, String shipmentNum, long shipmentLineNum,
			String ownerSysId, String fromSiteId) throws MXException, RemoteException
	{
		MboRemote receipt = newTransaction(userInfo, receiptSet, shipmentNum, shipmentLineNum, "SHIPRECEIPT", ownerSysId, fromSiteId);
		receipt.setValue("receiptquantity", receipt.getMboSet("INVUSELINE").getMbo(0).getDouble("quantity"), MboConstants.NOACCESSCHECK);
		return receipt;
	}

	public MboRemote createShipmentReturn(UserInfo userInfo, MboSetRemote receiptSet, String shipmentNum, long shipmentLineNum,
			String ownerSysId, String fromSiteId) throws MXException, RemoteException
	{
		return newTransaction(userInfo, receiptSet, shipmentNum, shipmentLineNum, "SHIPRETURN", ownerSysId, fromSiteId);
	}

	/**
	 * A new transaction of the issue type (internal) of the shipped usage line (relationship
	 * INVUSELINE), at the site and storeroom the line goes to, with the line's item.
	 */
	private MboRemote newTransaction(UserInfo userInfo, MboSetRemote receiptSet, String shipmentNum, long shipmentLineNum,
			String issueType, String ownerSysId, String fromSiteId) throws MXException, RemoteException
	{
		if (receiptSet == null)
			receiptSet = getMboSet("MATRECTRANS", userInfo);
		long na = MboConstants.NOACCESSCHECK;
		MboRemote receipt = receiptSet.add(na);
		receipt.setValue("shipmentnum", shipmentNum, na);
		receipt.setValue("shipmentlinenum", shipmentLineNum, na);
		receipt.setValue("fromsiteid", fromSiteId, na);
		MboRemote line = receipt.getMboSet("INVUSELINE").getMbo(0);
		if (line == null)
			throw new MXApplicationException("inventory", "invalidshipmentline", new String[] { shipmentNum, Long.toString(shipmentLineNum) });
		receipt.setValue("siteid", line.getString("tositeid"), na);
		receipt.setValue("orgid", line.getString("orgid"), na);
		receipt.setValue("itemnum", line.getString("itemnum"), na);
		receipt.setValue("itemsetid", line.getString("itemsetid"), na);
		receipt.setValue("tostoreloc", line.getString("tostoreloc"), na);
		Translate tr = getMXServer().getMaximoDD().getTranslator();
		receipt.setValue("issuetype", tr.toExternalDefaultValue("ISSUETYP", issueType, receipt), na);
		receipt.setValue("status", tr.toExternalDefaultValue("RECEIPTSTATUS", "COMP", receipt), na);
		receipt.setValue("ownersysid", ownerSysId, na);
		receipt.setValue("transdate", MXServer.getMXServer().getDate(), na);
		receipt.setValue("enterby", userInfo.getUserName(), na);
		return receipt;
	}
}
