/*
 * Restricts an inventory record set to a single item at a single storeroom. All four keys (site,
 * location, item set and item number) must be non-blank, and they are bound together into one
 * where clause on the set.
 */
package com.ibm.tivoli.mobile.oslc;

import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetOut;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * This class is responsible for Inventory Bin interface
 * 
 */
public class MoutMobileInventory extends MicSetOut {

	public MoutMobileInventory() throws MXException, java.rmi.RemoteException {
		super();
	}

	/**
	 * this method setting query for inventory Bins based on siteId, location, itemsetid, itemnum.
	 *
	 */

	@PreparedQuery("http://maximoanywhere/mobileAnywhereWOQuery")
	public void getWithComplexQuery(MboSetRemote mboSet, String siteId,
			String location, String itemsetid, String itemnum)
			throws RemoteException, MXException {
		
		// A null or whitespace-only key returns before setWhere is called, so the set keeps
		// whatever where clause it already had instead of getting a partial filter.
		if ((siteId == null) || (siteId.trim().length() <= 0))
			return;
		if ((location == null) || (location.trim().length() <= 0))
			return;
		if ((itemsetid == null) || (itemsetid.trim().length() <= 0))
			return;
		if ((itemnum == null) || (itemnum.trim().length() <= 0))
			return;
		
		StringBuffer complexWhereClauseBuf = new StringBuffer();

		StringBuffer buf = new StringBuffer();
		buf.append("siteid=?");
		buf.append(" and location=?");
		buf.append(" and itemsetid=?");
		buf.append(" and itemnum=?");

		// The four ? markers are filled by index in the order they were appended, so setObject
		// positions 1 to 4 must stay site, location, item set, item number; each value is
		// formatted by the INVENTORY attribute it names.
		SqlFormat sqlFormat = new SqlFormat(buf.toString());

		sqlFormat.setObject(1, "INVENTORY", "SITEID", siteId);
		sqlFormat.setObject(2, "INVENTORY", "LOCATION", location);
		sqlFormat.setObject(3, "INVENTORY", "ITEMSETID", itemsetid);
		sqlFormat.setObject(4, "INVENTORY", "ITEMNUM", itemnum);
		String woWhere = sqlFormat.format();
		complexWhereClauseBuf.append(woWhere);

		mboSet.setWhere(complexWhereClauseBuf.toString());

	}

}
