/*
 * Restricts material use transactions to issues that can still be returned. These are
 * negative-quantity rows not yet fully returned and not of a kit break or kit make issue type. Any
 * rotating asset on the row must sit at the row's location, and any referenced work order must not
 * be closed or cancelled.
 */
package com.ibm.tivoli.mobile.oslc;

import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetOut;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * This class is responsible for Material issue interface
 *
 */
public class MoutMobileMatusetrans extends MicSetOut {

	public MoutMobileMatusetrans() throws MXException, java.rmi.RemoteException {
		super();
	}
	/**
	 * this method setting query for matusetrans based on itemnum & wo, location, siteId
	 * to obtain MaxVlaue -- wostatus 
	 */
	@PreparedQuery("http://maximoanywhere/mobileAnywhereMatusetransQuery")
	public void getWithComplexQuery(MboSetRemote mboSet, String itemnum,
			String storeloc, String siteid, String wonum) throws RemoteException,
			MXException {
		StringBuffer complexWhereClauseBuf = new StringBuffer();
		// Either item number or work order may be null, but not both; storeroom and site are both
		// required, otherwise an empty clause is set.
		if ((itemnum == null && wonum == null) || storeloc == null || siteid == null) {
		} else {
			// Issues are stored with negative quantity, so qtyreturned is compared with quantity *
			// -1: quantity -5 with 2 returned passes (2 < 5), while 5 returned fails.
			StringBuffer buf = new StringBuffer(
					"(itemnum=:1 or refwo=:4) and storeloc = :2 and quantity < 0 "
							+ "and issueid is null and (qtyreturned is null OR qtyreturned < quantity * -1) "
							+ "and issuetype in (select value from synonymdomain where domainid='ISSUETYP' "
							+ "and maxvalue NOT IN ('KITBREAK','KITMAKE') ) and siteid=:3 "
							+ "and (rotassetnum is null or (rotassetnum is not null and rotassetnum in "
							+ "(select assetnum from asset where siteid=matusetrans.tositeid and location"
							+ "=matusetrans.location))) and (refwo is null or (refwo is not null and refwo"
							+ " in (select wonum from workorder where status in "
							+ "(select value  from synonymdomain where domainid='WOSTATUS' and maxvalue not in ('CLOSE', 'CAN')))))");
			// The markers appear in the text as :1, :4, :2, :3, so each setObject index must match
			// its marker number, not its position in the string.
			SqlFormat sqlFormat = new SqlFormat(buf.toString());
			sqlFormat.setObject(1, "ITEM", "ITEMNUM", itemnum);
			sqlFormat.setObject(2, "LOCATIONS", "LOCATION", storeloc);
			sqlFormat.setObject(3, "SITE", "SITEID", siteid);
			sqlFormat.setObject(4, "WORKORDER", "WONUM", wonum);
			String woWhere = sqlFormat.format();
			complexWhereClauseBuf.append(woWhere);
		}
		mboSet.setWhere(complexWhereClauseBuf.toString());
	}

}
