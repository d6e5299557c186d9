/*
 * Reconfigures a parameter record when SCHEDULETYPE changes among immediate, once and recurring,
 * compared without regard to case. Each branch clears the fields that do not apply, decides which
 * of ONCEDATETIME, SCHEDULE, SCHEDULEDISP and TOEMAILADDR are required, and locks or unlocks
 * SKDREFRESH and ASYNC. Any other value, empty included, changes nothing. The once-date and
 * schedule field classes write SCHEDULETYPE, and the async field class also toggles the
 * TOEMAILADDR required flag.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldOptimParameterScheduleType extends MboValueAdapter
{

	public FldOptimParameterScheduleType(MboValue mbv)	throws MXException,RemoteException
	{
		super(mbv);
	}

	public void action() throws MXException,RemoteException
	{
		MboValue mboValue = getMboValue();
		MboRemote thisMbo = mboValue.getMbo();
		if(thisMbo.getString("SCHEDULETYPE").equalsIgnoreCase("immediate"))
		{
			// An immediate run needs no timing, so every schedule field and the e-mail address are
			// cleared.
			thisMbo.setValueNull("ONCEDATETIME", 11L);
			thisMbo.setValueNull("SCHEDULEPERIOD", 11L);
			thisMbo.setValueNull("RECURRINGTIME", 11L);
			thisMbo.setValueNull("SCHEDULE", 11L);
			thisMbo.setValueNull("SCHEDULEDISP", 11L);

			thisMbo.setValueNull("TOEMAILADDR", 11L);

			thisMbo.setFieldFlag("ONCEDATETIME", REQUIRED, false);
			thisMbo.setFieldFlag("SCHEDULE", REQUIRED, false);
			thisMbo.setFieldFlag("SCHEDULEDISP", REQUIRED, false);

			// SKDREFRESH is forced off and locked, while ASYNC is unlocked so the user can choose
			// it.
			thisMbo.setValue("SKDREFRESH", false, 11L);
			thisMbo.setFieldFlag("SKDREFRESH", READONLY, true);
                thisMbo.setFieldFlag("ASYNC", READONLY, false);

			// This matches FldOptimParameterAsync: an address is required only when the immediate
			// run is asynchronous.
			if(thisMbo.getBoolean("async")) {
				thisMbo.setFieldFlag("TOEMAILADDR", REQUIRED, true);
			} else {
				thisMbo.setFieldFlag("TOEMAILADDR", REQUIRED, false);
                }

		}
		else if (thisMbo.getString("SCHEDULETYPE").equalsIgnoreCase("once"))
		{
			// A one-time run keeps ONCEDATETIME and makes it required along with an address, while
			// the recurring fields are cleared.
			thisMbo.setValueNull("SCHEDULEPERIOD", 11L);
			thisMbo.setValueNull("RECURRINGTIME", 11L);
			thisMbo.setValueNull("SCHEDULE", 11L);
			thisMbo.setValueNull("SCHEDULEDISP", 11L);
			thisMbo.setFieldFlag("ONCEDATETIME", REQUIRED, true);
			thisMbo.setFieldFlag("SCHEDULE", REQUIRED, false);
			thisMbo.setFieldFlag("SCHEDULEDISP", REQUIRED, false);
			thisMbo.setFieldFlag("TOEMAILADDR", REQUIRED, true);
			thisMbo.setFieldFlag("SKDREFRESH", READONLY, false);
			// ASYNC is reset to false before it is locked, so a value chosen under immediate does
			// not carry over.
			thisMbo.setValue("ASYNC", false, 11L);
			thisMbo.setFieldFlag("ASYNC", READONLY, true);
		}
		else if (thisMbo.getString("SCHEDULETYPE").equalsIgnoreCase("recurring"))
		{
			// A recurring run keeps SCHEDULEPERIOD, RECURRINGTIME and SCHEDULE and clears only the
			// one-time date; it requires SCHEDULE and an address, and forces both SKDREFRESH and
			// ASYNC off and locks them.
			thisMbo.setValueNull("ONCEDATETIME", 11L);
			thisMbo.setFieldFlag("SCHEDULE", REQUIRED, true);
			thisMbo.setFieldFlag("SCHEDULEDISP", REQUIRED, false);
			thisMbo.setFieldFlag("TOEMAILADDR", REQUIRED, true);
			thisMbo.setFieldFlag("ONCEDATETIME", REQUIRED, false);
			
			thisMbo.setValue("SKDREFRESH", false, 11L);
			thisMbo.setFieldFlag("SKDREFRESH", READONLY, true);
			thisMbo.setValue("ASYNC", false, 11L);
			thisMbo.setFieldFlag("ASYNC", READONLY, true);
		}
	} 
}
