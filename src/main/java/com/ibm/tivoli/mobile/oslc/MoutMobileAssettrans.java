package com.ibm.tivoli.mobile.oslc;

import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetOut;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * This class is responsible for Assettrans transactions
 *
 */
public class MoutMobileAssettrans extends MicSetOut {

	public MoutMobileAssettrans() throws MXException, java.rmi.RemoteException {
		super();
	}
	/**
	 * this method setting query for assettrans based on ponum and siteid.
	 * to obtain MaxVlaue -- "CREATED" of domain id -- "ASSETTRANSTYPE"
	 */
	@PreparedQuery("http://maximoanywhere/mobileAnywhereAssettransWithComplexQuery")
	public void getAssettransWithComplexQuery(MboSetRemote mboSet,
			String poNum, String siteid) throws RemoteException, MXException {
		StringBuffer complexWhereClauseBuf = new StringBuffer();
		// If either value is null the buffer stays empty, so the set gets an empty where clause.
		if (poNum == null || siteid == null) {
		} else {
			// Matching transtype through synonymdomain includes every synonym whose internal value
			// is CREATED, not just the literal code.
			StringBuffer buf = new StringBuffer(
					"ponum = :1 and siteid = :2 and transtype in (select value from synonymdomain where domainid='ASSETTRANSTYPE' AND MAXVALUE='CREATED')");
			SqlFormat sqlFormat = new SqlFormat(buf.toString());
			sqlFormat.setObject(1, "PO", "PONUM", poNum);
			sqlFormat.setObject(2, "SITE", "SITEID", siteid);
			String whereClause = sqlFormat.format();
			complexWhereClauseBuf.append(whereClause);
		}
		mboSet.setWhere(complexWhereClauseBuf.toString());
	}
}
