package com.ibm.tivoli.mobile.oslc;

import java.rmi.RemoteException;

import psdi.app.inventory.InvUseRemote;
import psdi.app.inventory.virtual.AWInvuselineSplitSet;
import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

/**
 * OslcInvuseProcess is used to process the inventory usage records updated by the mobile client.
 *
 */
public class OslcInvuseProcess extends StatefulMicSetIn {
	/**
	  *  Constructor of the Inventory use
	  * @throws MXException
	  * @throws RemoteException
	  */
	public OslcInvuseProcess() throws MXException, RemoteException {
		super();
	}

	/**
	 * This method is used to check the additional rules 
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void checkAdditionalRules() throws MXException, RemoteException {
		// Split lines are executed before the base rules, and only when the split set has records.
		if (!((AWInvuselineSplitSet) primaryMbo.getMboSet("AWINVUSELINESPLIT")).isEmpty()) {
			((AWInvuselineSplitSet) primaryMbo.getMboSet("AWINVUSELINESPLIT")).execute();
		}
		super.checkAdditionalRules();
	}

	/**
	 * This method is used to set additional attributes
	 * @param mboSet this is MBOset remote
	 * @param tableName this is tablename
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void setAdditionalData(MboSetRemote mboSet, String tableName) throws MXException, RemoteException {
		if (tableName.equalsIgnoreCase("INVUSELINE")) {
			// ITEMNUM is always set again from the incoming data on every INVUSELINE, with access
			// modifier NOACCESSCHECK.
			mbo.setValue("itemnum", struc.getCurrentDataAsString("ITEMNUM"), MboConstants.NOACCESSCHECK);
			// POLINENUM is written back with its own current value under modifier 0x26. Flag 512
			// is on only for that write and is turned off right after.
			mbo.setFieldFlag("polinenum", 512L, true);
			mbo.setValue("polinenum", mbo.getString("polinenum"), 0x26L);
			mbo.setFieldFlag("polinenum", 512L, false);
		}
		// Only new INVUSE records take STATUSDATE directly. Existing records get their date
		// through changeStatus.
		if ((tableName.equalsIgnoreCase("INVUSE")) && mbo.isNew() == true
				&& !struc.isCurrentDataNull("STATUSDATE")) {
			mbo.setValue("statusdate", struc.getCurrentDataAsDate("STATUSDATE"));
		}
	}

	/**
	 * This method is used to change the status of the MBO.Calls Inventorymbo changestatus() to change the status.
	 * @param setMbo this is a mbo remote
	 * @param stat this is a status
	 * @param memo this is a memo
	 * @throws MXException
	 * @throws RemoteException
	 */
	@Override
	public void changeStatus(MboRemote setMbo, String stat, String memo) throws MXException, RemoteException {
		// Shipment fields are copied only for a status whose internal value is SHIPPED, so a
		// translated external value still matches. STATUSDATE must also be present.
		if ((getInternalStatus(stat).equalsIgnoreCase("SHIPPED"))) {
			if (!struc.isCurrentDataNull("STATUSDATE")) {
				MboRemote shipment = ((InvUseRemote) setMbo).setShipmentLines();
				// setShipmentLines can return null, and then no shipment field is copied.
				if (shipment != null) {
					// Dates are written only when present and non-null. The text fields below are
					// written whenever the tag is present, even with a null value.
					if (struc.isInCurrentData("SHIPMENTDATE")
							&& (!struc.isCurrentDataNull("SHIPMENTDATE"))) {
						shipment.setValue("shipdate", struc.getCurrentDataAsDate("SHIPMENTDATE"),  0x26L);
					}

					if (struc.isInCurrentData("EXPRECEIPTDATE")
							&& (!struc.isCurrentDataNull("EXPRECEIPTDATE"))) {
						shipment.setValue("expreceiptdate",
								struc.getCurrentDataAsDate("EXPRECEIPTDATE"),  0x26L);
					}
					if (struc.isInCurrentData("CARRIER")) {
						shipment.setValue("carrier", struc.getCurrentDataAsString("CARRIER"),
								0x26L);
					}
					if (struc.isInCurrentData("PACKINGSLIPNUM")) {
						shipment.setValue("packingslipnum",
								struc.getCurrentDataAsString("PACKINGSLIPNUM"),  0x26L);
					}
					if (struc.isInCurrentData("SHIPTO")) {
						shipment.setValue("shipto", struc.getCurrentDataAsString("SHIPTO"),
								0x26L);
					}
					if (struc.isInCurrentData("SHIPTOATTN")) {
						shipment.setValue("shiptoattn", struc.getCurrentDataAsString("SHIPTOATTN"), 0x26L);
					}
				}
			}
		}
		// Without STATUSDATE the status change is skipped for every status, with no error.
		if (!struc.isCurrentDataNull("STATUSDATE")) {
			try {
				((StatefulMbo) setMbo).changeStatus(stat, struc.getCurrentDataAsDate("STATUSDATE"), memo);
			} catch (MXException mxe) {
				throw mxe;
			}
		}
	}

	/**
	 * This method is used return the internal string
	 * @param status this is a status
	 * @return this is a internal string
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getInternalStatus(String status) throws MXException, RemoteException {
		// The translation uses the INVUSESTATUS value list.
		return getTranslator().toInternalString("INVUSESTATUS", status);
	}
}
