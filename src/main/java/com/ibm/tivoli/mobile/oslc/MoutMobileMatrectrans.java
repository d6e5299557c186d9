/*
 * Supplies four prepared queries over material receipt transactions. Each binds two keys, a
 * shipment or purchase order number plus a site, into a where clause on the given set. The
 * void/return and PO receipt queries keep transfer-style rows that have a status but drop rows
 * whose source storeroom is a holding-type location. The receive query drops shipment-transfer
 * rows and orders by shipment line, and the list query keeps PO receipts with no belongsto value
 * outside the transfer receipt status. The methods share no state.
 */
package com.ibm.tivoli.mobile.oslc;

import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.rmi.RemoteException;

import psdi.iface.mic.MicSetOut;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * This class is responsible for Material Receipt interface
 * 
 */
public class MoutMobileMatrectrans extends MicSetOut {

	public MoutMobileMatrectrans() throws MXException, java.rmi.RemoteException {
		super();
	}

	@PreparedQuery("http://maximoanywhere/mobileAnywhereMatrectransVoidReturnQuery")
	public void getVoidReturnWithComplexQuery(MboSetRemote mboSet,
			String shipmentNum, String siteid) throws RemoteException,
			MXException {
		StringBuffer complexWhereClauseBuf = new StringBuffer();
		// If either key is null the empty buffer is passed to setWhere, giving an empty clause;
		// blank but non-null strings still go into the query.
		if (shipmentNum == null || siteid == null) {
		} else {
			// Issue and location types are matched through synonymdomain values, so any synonym
			// mapped to TRANSFER, SHIPRECEIPT or HOLDING counts, not only those literal codes.
			StringBuffer buf = new StringBuffer(
					"shipmentnum=:1  and siteid=:2 and status is not null and issuetype in (select value "
							+ "from synonymdomain where domainid='ISSUETYP' and maxvalue in ('TRANSFER','SHIPRECEIPT')) "
							+ "and not exists (select locations.location from locations where locations.location"
							+ "=matrectrans.fromstoreloc and locations.siteid=matrectrans.fromsiteid and locations.type"
							+ " in (select value from synonymdomain where domainid='LOCTYPE' and maxvalue='HOLDING'))");
			SqlFormat sqlFormat = new SqlFormat(buf.toString());
			sqlFormat.setObject(1, "SHIPMENT", "SHIPMENTNUM", shipmentNum);
			sqlFormat.setObject(2, "SITE", "SITEID", siteid);
			String whereClause = sqlFormat.format();
			complexWhereClauseBuf.append(whereClause);
		}
		mboSet.setWhere(complexWhereClauseBuf.toString());
	}

	@PreparedQuery("http://maximoanywhere/mobileAnywhereMatrectransReceiveQuery")
	public void getReceiveWithComplexQuery(MboSetRemote mboSet,
			String shipmentNum, String siteid) throws RemoteException,
			MXException {
		StringBuffer complexWhereClauseBuf = new StringBuffer();
		if (shipmentNum == null || siteid == null) {
		} else {
			// Shipment lines are matched on positeid rather than siteid, and the order by is part
			// of the clause text itself, so any condition appended to this string would land after
			// it.
			StringBuffer buf = new StringBuffer(
					"shipmentnum =:1  and positeid =:2  and issuetype"
							+ " not in (select value from synonymdomain where domainid='ISSUETYP'"
							+ " and maxvalue='SHIPTRANSFER') order by shipmentlinenum");
			SqlFormat sqlFormat = new SqlFormat(buf.toString());
			sqlFormat.setObject(1, "SHIPMENT", "SHIPMENTNUM", shipmentNum);
			sqlFormat.setObject(2, "SITE", "SITEID", siteid);
			String whereClause = sqlFormat.format();
			complexWhereClauseBuf.append(whereClause);
		}
		mboSet.setWhere(complexWhereClauseBuf.toString());
	}

	@PreparedQuery("http://maximoanywhere/mobileAnywhereMatrectransPOReceiptsWithComplexQuery")
	public void getPOReceiptsWithComplexQuery(MboSetRemote mboSet,
			String poNum, String siteid) throws RemoteException, MXException {
		StringBuffer complexWhereClauseBuf = new StringBuffer();
		if (poNum == null || siteid == null) {
		} else {
			// Same holding-location exclusion as the void/return query, but keyed by PO number and
			// PO site, with RECEIPT in place of SHIPRECEIPT.
			StringBuffer buf = new StringBuffer(
					"ponum=:1  and positeid=:2 and status is not null "
							+ "and issuetype in (select value from synonymdomain where domainid='ISSUETYP' "
							+ "and maxvalue in ('TRANSFER','RECEIPT')) and not exists (select locations.location "
							+ "from locations where locations.location=matrectrans.fromstoreloc and "
							+ "locations.siteid=matrectrans.fromsiteid and locations.type "
							+ "in (select value from synonymdomain where domainid='LOCTYPE' and maxvalue='HOLDING'))");
			SqlFormat sqlFormat = new SqlFormat(buf.toString());
			sqlFormat.setObject(1, "PO", "PONUM", poNum);
			sqlFormat.setObject(2, "SITE", "SITEID", siteid);
			String whereClause = sqlFormat.format();
			complexWhereClauseBuf.append(whereClause);
		}
		mboSet.setWhere(complexWhereClauseBuf.toString());
	}

	@PreparedQuery("http://maximoanywhere/mobileAnywhereMatrectransListPOReceiptsWithComplexQuery")
	public void getListPOReceiptsWithComplexQuery(MboSetRemote mboSet,
			String poNum, String siteid) throws RemoteException, MXException {
		StringBuffer complexWhereClauseBuf = new StringBuffer();
		if (poNum == null || siteid == null) {
		} else {
			// Keeps only rows with no belongsto value and leaves out any status mapped to TRANSFER
			// in the RECEIPTSTATUS domain.
			StringBuffer buf = new StringBuffer(
					"ponum = :1 and belongsto is null and positeid=:2 "
							+ "and status not in (select value from synonymdomain where domainid='RECEIPTSTATUS' "
							+ "and maxvalue='TRANSFER')");
			SqlFormat sqlFormat = new SqlFormat(buf.toString());
			sqlFormat.setObject(1, "PO", "PONUM", poNum);
			sqlFormat.setObject(2, "SITE", "SITEID", siteid);
			String whereClause = sqlFormat.format();

			complexWhereClauseBuf.append(whereClause);
		}
		mboSet.setWhere(complexWhereClauseBuf.toString());
	}

}
