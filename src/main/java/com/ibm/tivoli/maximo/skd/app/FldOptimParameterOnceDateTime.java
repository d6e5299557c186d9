/*
 * Validates and reacts to the one-time run date of a parameter record. validate sets SCHEDULETYPE
 * to once and then, when a date is present, requires it to fall between now and one year minus two
 * days ahead, both measured in the client's time zone and locale. action sets SCHEDULETYPE to once
 * again without access checks whenever the field is non-null.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldOptimParameterOnceDateTime extends MboValueAdapter {

	public FldOptimParameterOnceDateTime(MboValue mbv) throws MXException,RemoteException{
		super(mbv);
	}

	public void validate() throws MXException,RemoteException {
		Mbo ParameterMbo = getMboValue().getMbo();
		Date oncedatetime = ParameterMbo.getDate("oncedatetime");
		// This runs before the null check, so clearing the date still sets the type to once.
		ParameterMbo.setValue("SCHEDULETYPE","once");
		if (oncedatetime != null) {
			Calendar currentDateTime = Calendar.getInstance(ParameterMbo.getClientTimeZone(),ParameterMbo.getClientLocale());
			currentDateTime.setTime(new Date());
			Calendar userDateTime = Calendar.getInstance(ParameterMbo.getClientTimeZone(),ParameterMbo.getClientLocale());
			try {
				userDateTime.setTime(oncedatetime);
			} catch (Exception e) {
				e.printStackTrace();
				throw new MXApplicationException("reports","errorConvertingScheduleDate",e);
			}
			// The comparison is against the current instant, so an earlier time on today's date is
			// also rejected.
			if(userDateTime.before(currentDateTime)) {
				throw new MXApplicationException("reports","invalidReportScheduleDateTimeError");
			} else {
				//check userdatetime to ensure it is not more than a year from now
				Calendar yearOutDateTime = Calendar.getInstance(ParameterMbo.getClientTimeZone(),ParameterMbo.getClientLocale());
				yearOutDateTime.setTime(currentDateTime.getTime());
				yearOutDateTime.add(Calendar.YEAR,1);
				// The upper bound is now plus one calendar year minus two days; across a 365-day
				// year that is 363 days ahead, and a value later than that instant fails while one
				// exactly equal passes, because after() is strict.
				yearOutDateTime.add(Calendar.DATE,-2);
				if(userDateTime.after(yearOutDateTime)) {
					throw new MXApplicationException("reports","errorOnceDateTimeSchedule");
				}
			}

		}
	}

	public void action() throws MXException,RemoteException {

		MboValue mboValue = getMboValue();
		MboRemote thisMbo = mboValue.getMbo();

		if (!mboValue.isNull()) {
			// NOACCESSCHECK lets the type be written even when the user cannot edit SCHEDULETYPE.
			thisMbo.setValue("SCHEDULETYPE", "once", NOACCESSCHECK);
		} //if
	} //action

}
