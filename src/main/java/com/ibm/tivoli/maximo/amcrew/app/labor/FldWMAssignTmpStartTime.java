package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.app.labor.virtual.LabTransEnterByRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * 
 * Field level class for STARTTIME field of WMASSIGNTMP table The method
 * validate() checks that the STARTTIME can have a null value or that it cannot
 * be later than the end time of the labor record and cannot be in the future,
 * and calculates the actual duration
 * 
 * 
 */
public class FldWMAssignTmpStartTime extends MboValueAdapter {

	public FldWMAssignTmpStartTime(MboValue mbv) {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {
		super.validate();
		// A null start time is allowed and skips every check, leaving ACTDUR as it was.
		if (getMboValue().isNull())
			return;

		Date startTime = getMboValue().getDate();
		WMAssignTmpRemote asgnMbo = (WMAssignTmpRemote) getMboValue().getMbo();
		LabTransEnterByRemote owner = (LabTransEnterByRemote) asgnMbo
				.getOwner();

		Date currDate = MXServer.getMXServer().getDate(
				getMboValue().getMbo().getClientLocale(),
				getMboValue().getMbo().getClientTimeZone());
		// Joins the owner's work date with this time, so a start later than the server's current
		// time is rejected.
		Date startDtTm = asgnMbo.validateDateTime(owner.getDate("workdate"),
				getMboValue().getDate());
		if ((startDtTm != null) && (currDate.before(startDtTm)))
			throw new MXApplicationException("labrep", "ZeroTolerance");

		if (!asgnMbo.isNull("ENDTIME")) {

			Date endTime = asgnMbo.getDate("ENDTIME");
			Calendar endCalendar = Calendar.getInstance();
			endCalendar.setTime(endTime);
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(startTime);
			// Compares times of day only, with the start moved onto ENDTIME's date. A 22:00 start
			// with a 06:00 end is rejected as end before start.
			startCalendar.set(endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH),
					endCalendar.get(Calendar.DAY_OF_MONTH));
			if (endCalendar.before(startCalendar))
				throw new MXApplicationException("labrep", "endbeforestart");

			// Runs only after both times have passed the checks.
			asgnMbo.setActualDuration();

		}
	}
}
