/*
 * Once per class, the test seeds a labor with craft ELEC on crew CREW9 dated three days back, plus
 * three work orders, one of them closed. It then exercises two ways of reporting crew labor. The
 * first adds a LABTRANSENTERBY row, sets date, crew and organization, and fills its temporary
 * crew-labor and assignment sets from the work order. It then times an assignment and saves
 * through saveScreen before saving the work order's set. The second opens the LABORBYCREW set with
 * setup, fills in the times and commits with execute. Each path is verified by counting LABTRANS
 * rows with plain SQL.
 */
package com.ibm.tivoli.maximo.fwm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoLabSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoTlSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.WMAssignTmpSetRemote;
import com.ibm.tivoli.maximo.fwm.app.virtual.LaborByCrewSet;

import psdi.app.labor.LabTransSetRemote;
import psdi.app.labor.virtual.LabTransEnterByRemote;
import psdi.app.labor.virtual.LabTransEnterBySetRemote;
import psdi.app.tool.ToolTransSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Crew labor reported on a work order. The crew CREW9 of organization
 * CRWORG has one member, CRLAB1 (MAXADMIN's labor there).
 */
public class LaborByCrewTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into labor (laborcode, personid, orgid, laborid) values ('CRLAB1', 'MAXADMIN', 'CRWORG', 22931)");
		TestServer.sql("insert into amcrew (amcrew, orgid, status, amcrewid) values ('CREW9', 'CRWORG', 'ACTIVE', 22931)");
		// Three days back keeps the membership in force on the yesterday dates the tests use.
		TestServer.sql("insert into amcrewlabor (amcrew, orgid, laborcode, craft, effectivedate, amcrewlaborid) values ('CREW9', 'CRWORG', 'CRLAB1', 'ELEC', ?, 22931)",
				new Timestamp(System.currentTimeMillis() - 3 * 24L * 3600 * 1000));
		TestServer.sql("insert into workorder (wonum, siteid, orgid, workorderid) values ('CRWO6', 'BEDFORD', 'CRWORG', 22931)");
		TestServer.sql("insert into workorder (wonum, siteid, orgid, workorderid) values ('CRWO8', 'BEDFORD', 'CRWORG', 22932)");
		// CRWO8C starts in status CLOSE, the case in which setup must refuse.
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, workorderid) values ('CRWO8C', 'BEDFORD', 'CRWORG', 'CLOSE', 22933)");
	}

	private static MboRemote workOrder(String wonum) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet("WORKORDER", TestServer.get().getSystemUserInfo());
		set.setWhere("wonum = '" + wonum + "'");
		return set.getMbo(0);
	}

	/** Yesterday at the given time. */
	private static Date yesterday(int hour, int minute)
	{
		// Example: run at 14:20 on the 10th, yesterday(8, 0) gives 08:00:00.000 on the 9th.
		// Seconds and milliseconds are zeroed so that differences come out in exact hours.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	@Test
	public void crewLaborEntryMakesLaborTransactions() throws Exception
	{
		MboRemote wo = workOrder("CRWO6");
		LabTransEnterByRemote entry = (LabTransEnterByRemote) wo.getMboSet("LABTRANSENTERBY").add();
		entry.setValue("WORKDATE", yesterday(0, 0), 11L);
		entry.setValue("AMCREW", "CREW9", 11L);
		entry.setValue("ORGID", "CRWORG", 11L);
		// Called after crew, organization and work date are set, so the temporary sets are built
		// for those values.
		entry.fillTemporaryMbos((WORemote) wo);
		MboSetRemote crewLabor = entry.getMboSet("AMCREWWOLAB");
		// Only one crew labor row exists, because CREW9 has one member.
		assertNull(crewLabor.getMbo(1));
		assertEquals("CRLAB1", crewLabor.getMbo(0).getString("LABORCODE"));
		MboSetRemote assignments = entry.getMboSet("WMASSIGNTMP");
		MboRemote assignment = assignments.getMbo(0);
		assertEquals("CRWO6", assignment.getString("WONUM"));
		assertEquals("CREW9", assignment.getString("AMCREW"));

		assignment.setValue("STARTTIME", yesterday(8, 0));
		try
		{
			// With the start at 08:00, an end of 07:00 is refused with endbeforestart. The refused
			// value does not prevent the valid end set next.
			assignment.setValue("ENDTIME", yesterday(7, 0));
			fail("end before start passed");
		}
		catch (MXApplicationException e)
		{
			assertEquals("endbeforestart", e.getErrorKey());
		}
		assignment.setValue("ENDTIME", yesterday(10, 30));
		// 08:00 to 10:30 is 2.5 hours, and the 0.001 delta absorbs floating-point rounding.
		assertEquals(2.5, assignment.getDouble("ACTDUR"), 0.001);
		// The crew labor row held regular hours only, so it takes the assignments' total.
		assertEquals(2.5, crewLabor.getMbo(0).getDouble("TOTALACTUALHOURS"), 0.001);
		assertEquals(2.5, crewLabor.getMbo(0).getDouble("TOTALREGULARHOURS"), 0.001);

		// saveScreen is given the work order's own LABTRANS and TOOLTRANS sets. The save of the
		// work order's set that follows is therefore what the count query then sees.
		LabTransSetRemote labTrans = (LabTransSetRemote) wo.getMboSet("LABTRANS");
		((LabTransEnterBySetRemote) entry.getThisMboSet()).saveScreen((AMCrewWoLabSetRemote) crewLabor,
				(AMCrewWoTlSetRemote) entry.getMboSet("AMCREWWOTL"), (WMAssignTmpSetRemote) assignments, entry, (WORemote) wo,
				labTrans, (ToolTransSetRemote) wo.getMboSet("TOOLTRANS"));
		wo.getThisMboSet().save();
		// Exactly one transaction is expected for the crew member on this work order, carrying the
		// 2.5 regular hours.
		assertEquals(1, ((Number) TestServer.sql("select count(*) from labtrans where refwo = 'CRWO6' and laborcode = 'CRLAB1' and amcrew = 'CREW9' and regularhrs = 2.5")).intValue());
	}

	@Test
	public void reportLaborByCrew() throws Exception
	{
		MboRemote wo = workOrder("CRWO8");
		LaborByCrewSet dialog = (LaborByCrewSet) wo.getMboSet("LABORBYCREW");
		// setup returns the single row the dialog edits.
		MboRemote byCrew = dialog.setup();
		byCrew.setValue("STARTDATE", yesterday(0, 0));
		byCrew.setValue("STARTTIME", yesterday(7, 0));
		byCrew.setValue("FINISHDATE", yesterday(0, 0));
		byCrew.setValue("FINISHTIME", yesterday(9, 15));
		// 07:00 to 09:15 on the same day is 2.25 hours.
		assertEquals(2.25, byCrew.getDouble("REGULARHRS"), 0.001);
		try
		{
			// NONWORK is refused with notvalid on a work order, and the row then takes WORK.
			byCrew.setValue("TRANSTYPE", "NONWORK");
			fail("non-work time on a work order passed");
		}
		catch (MXApplicationException e)
		{
			assertEquals("notvalid", e.getErrorKey());
		}
		byCrew.setValue("TRANSTYPE", "WORK");
		// execute writes the labor transaction that the SQL count below checks.
		dialog.execute();
		assertEquals(1, ((Number) TestServer.sql("select count(*) from labtrans where refwo = 'CRWO8' and laborcode = 'CRLAB1' and transtype = 'WORK' and regularhrs = 2.25")).intValue());
	}

	@Test
	public void noLaborOnAClosedWorkOrder() throws Exception
	{
		// The refusal comes from setup itself, before any field is set.
		try
		{
			((LaborByCrewSet) workOrder("CRWO8C").getMboSet("LABORBYCREW")).setup();
			fail("labor on a closed work order passed");
		}
		catch (MXApplicationException e)
		{
			assertEquals("cannotaddlabtrans", e.getErrorKey());
		}
	}
}
