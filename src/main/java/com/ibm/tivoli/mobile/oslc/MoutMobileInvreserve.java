/*
 * Builds the where clause for an inventory reservation set using one of two filters. It selects
 * either the reservations for a work order and its task children, or the reservations whose
 * required date falls before a cutoff a given number of days after the server's current date.
 */
package com.ibm.tivoli.mobile.oslc;

import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.iface.mic.MicSetOut;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * This class is responsible for Inventory Reservation interface
 * 
 * Reservations are selected by work order (including its tasks) or by
 * required date within a number of days from now.
 * 
 */
public class MoutMobileInvreserve extends MicSetOut {

	public MoutMobileInvreserve() throws MXException, java.rmi.RemoteException {
		super();
	}

	@PreparedQuery("http://maximoanywhere/mobileAnywhereWOQuery")
	public void getWithComplexQuery(MboSetRemote mboSet, String wonum, int days)
			throws RemoteException, MXException {
		StringBuffer complexWhereClauseBuf = new StringBuffer();
		// A non-blank work order number takes precedence and days is then ignored; the :1 marker
		// appears twice and both occurrences take the same bound work order number.
		if (wonum != null && wonum.trim().length() > 0) {
			StringBuffer buf = new StringBuffer(
					"wonum=:1 or (wonum in (select wonum from workorder where parent=:1 and istask=1 and ");
			buf.append("siteid=invreserve.siteid) and siteid=invreserve.siteid) and siteid=invreserve.siteid");
			SqlFormat sqlFormat = new SqlFormat(buf.toString());
			sqlFormat.setObject(1, "WORKORDER", "WONUM", wonum);
			String woWhere = sqlFormat.format();
			complexWhereClauseBuf.append(woWhere);
		} else if (days >= 0) {
			Calendar date = new GregorianCalendar();
			// Starts from the date reported by MXServer.
			date.setTime(MXServer.getMXServer().getDate());
			date.add(Calendar.DATE, days);
			Date newDate = date.getTime();
			StringBuffer buf = new StringBuffer("requireddate<:1");
			SqlFormat sqlFormat = new SqlFormat(buf.toString());
			sqlFormat.setDate(1, newDate);
			String dateWhere = sqlFormat.format();
			complexWhereClauseBuf.append(dateWhere);
		}
		mboSet.setWhere(complexWhereClauseBuf.toString());
	}
}
