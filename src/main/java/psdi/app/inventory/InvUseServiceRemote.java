package psdi.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Remote view of the inventory usage service INVUSE: receipts and returns of shipment lines.
 */
public interface InvUseServiceRemote
{
	/** A receipt (in receiptSet, a new set when null) of line shipmentLineNum of the shipment. */
	public MboRemote createShipmentReceipt(UserInfo userInfo, MboSetRemote receiptSet, String shipmentNum, long shipmentLineNum,
			String ownerSysId, String fromSiteId) throws MXException, RemoteException;

	/** A return (in receiptSet, a new set when null) of line shipmentLineNum of the shipment. */
	public MboRemote createShipmentReturn(UserInfo userInfo, MboSetRemote receiptSet, String shipmentNum, long shipmentLineNum,
			String ownerSysId, String fromSiteId) throws MXException, RemoteException;
}
