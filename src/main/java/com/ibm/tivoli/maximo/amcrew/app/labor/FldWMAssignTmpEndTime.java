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
 * Field level class for ENDTIME field of WMASSIGNTMP table The method validate()
 * checks that the ENDTIME cannot be earlier than the beginning time of the
 * labor record and cannot be in the future, and calculates the actual duration
 * 
 * 
 */

public class FldWMAssignTmpEndTime extends MboValueAdapter {

	public FldWMAssignTmpEndTime(MboValue mbv) {
		super(mbv);
	}

	/**
	 * A null end time skips every check and leaves ACTDUR as it was.
	 */
	public void validate() throws MXException, RemoteException {
		super.validate();
		if (getMboValue().isNull())
			return;

		Date endTime = getMboValue().getDate();
		WMAssignTmpRemote asgnMbo = (WMAssignTmpRemote) getMboValue().getMbo();
		LabTransEnterByRemote owner = (LabTransEnterByRemote) asgnMbo
				.getOwner();

		Date currDate = MXServer.getMXServer().getDate(
				getMboValue().getMbo().getClientLocale(),
				getMboValue().getMbo().getClientTimeZone());
		// The end time is placed on the owner's work date before it is compared with the server's
		// current date in the client locale and time zone.
		Date finishDtTm = asgnMbo.validateDateTime(owner.getDate("workdate"),
				getMboValue().getDate());
		if ((finishDtTm != null) && (currDate.before(finishDtTm)))
			throw new MXApplicationException("labrep", "ZeroTolerance");

		if (!asgnMbo.isNull("STARTTIME")) {
			Date startTime = asgnMbo.getDate("STARTTIME");
			Calendar endCalendar = Calendar.getInstance();

			endCalendar.setTime(endTime);
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(startTime);

			// Only the time of day of STARTTIME counts because it is moved onto ENDTIME's date.
			// 08:00 to 17:00 passes whatever dates were stored.
			startCalendar.set(endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH),
					endCalendar.get(Calendar.DAY_OF_MONTH));
			if (endCalendar.before(startCalendar))
				throw new MXApplicationException("labrep", "endbeforestart");

			// ACTDUR is recalculated only after both times are set and pass the checks.
			asgnMbo.setActualDuration();

		}

	}

}
