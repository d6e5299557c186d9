/*
 * Non-persistent labor-assignment row whose add() fills defaults from its owning assignment and
 * that assignment's work order. The start date is now, or else the work order's scheduled start or
 * target start when that date is not earlier than now, reduced to date only. The end date is the
 * first work period date after the start. Location is taken from the work order depending on the
 * LABORLOCFILTER setting, and vendor and contract number are copied from the assignment.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.workorder.Assignment;
import psdi.app.workorder.WO;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class AssignLabor extends NonPersistentMbo implements
		NonPersistentMboRemote {

	public AssignLabor(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * Starts true for each new instance and changes only through the accessors below.
	 */
	private boolean firstTimeThrough = true;

	public boolean getFirstTimeThrough() throws MXException, RemoteException {
		return this.firstTimeThrough;
	}

	public void setFirstTimeThrough(boolean newValue) throws MXException,
			RemoteException {
		this.firstTimeThrough = newValue;
	}

	public void add() throws MXException, RemoteException {
		super.add();
		// If the assignment owner or its work order is null, add stops right after super.add() and
		// sets no defaults.
		Assignment assignMbo = (Assignment) this.getOwner();
		if (assignMbo == null)
			return;
		WO ownerWO = (WO) assignMbo.getOwner();
		if (ownerWO == null)
			return;

		Date fromDate = MXServer.getMXServer().getDate();

		// Start from the scheduled or target start date when it is not in the past
		if (ownerWO != null) {
			// Example: now is the 10th, SCHEDSTART the 8th and TARGSTARTDATE the 12th; SCHEDSTART
			// is in the past, so the 12th is used.
			if (!ownerWO.isNull("SCHEDSTART")
					&& !ownerWO.getDate("SCHEDSTART").before(fromDate)) {
				fromDate = ownerWO.getDate("SCHEDSTART");
			} else if (!ownerWO.isNull("TARGSTARTDATE")
					&& !ownerWO.getDate("TARGSTARTDATE").before(fromDate)) {
				fromDate = ownerWO.getDate("TARGSTARTDATE");
			}

		}

		// The date-only value is both stored as fromdate and used as the lower bound of the work
		// period lookup.
		fromDate = MXFormat.getDateOnly(fromDate);

		setValue("fromdate", fromDate, 11L);

		Date toDate = getToDate(fromDate);
		setValue("todate", toDate, 11L);
		setValue("assigned", true, 11L);

		try {
			boolean laborLocFilter = getMboServer().getMaxVar().getBoolean(
					"LABORLOCFILTER", getOrgSiteForMaxvar("LABORLOCFILTER"));

			if (laborLocFilter) {
				if (ownerWO != null) {
					setValue("location", ownerWO.getString("location"),
							11L);
				}
			}
		} catch (Exception e) {
			// Unexpected MXExceptions are only logged; otherwise fall back to the work order location
			if (e instanceof MXException
					&& !((MXException) e).getErrorGroup()
							.equalsIgnoreCase("system")
					&& !((MXException) e).getErrorKey()
							.equals("maxvarnotfound")) {
				// The exception is rethrown only to be caught and printed at once, so add()
				// carries on without setting a location.
				try {
					throw e;
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} else if (ownerWO != null) {
				// This branch covers non-MXException failures and system-group or maxvarnotfound
				// errors; for example, an error keyed maxvarnotfound still copies the work order
				// location.
				setValue("location", ownerWO.getString("location"),
						11L);
			}
		}
		setValue("vendor", assignMbo.getString("vendor"));
		setValue("contractnum", assignMbo.getString("contractnum"));

	}

	/**
	 * Queries WORKPERIOD for dates strictly after fromDate in ascending order and returns the
	 * earliest. For example, from the 10th with periods on the 10th, 11th and 13th it returns the
	 * 11th. With no later period it returns fromDate itself.
	 */
	private Date getToDate(Date fromDate) throws MXException, RemoteException {
		Date toDate = null;
		MboSetRemote wpSet = MXServer.getMXServer().getMboSet("WORKPERIOD",
				getUserInfo());
		try {
		wpSet.setFlag(39L, true);
		SqlFormat sqf = new SqlFormat(getUserInfo(), "workdate > :1");
		sqf.setDate(1, fromDate);
		wpSet.setWhere(sqf.format());
		wpSet.setOrderBy("workdate");
		wpSet.reset();
		if (!wpSet.isEmpty()) {
			toDate = wpSet.getMbo(0).getDate("workdate");
		} else {
			toDate = fromDate;
		}
		} finally {
			// Closing in finally releases the set even when the query throws.
			wpSet.close();
		}
		return toDate;
	}

}
