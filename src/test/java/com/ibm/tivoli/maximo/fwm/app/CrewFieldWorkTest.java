/*
 * Once per class, the test seeds a labor record, an active crew with a membership dated one day
 * back, and two work orders in different organizations. It then runs CheckIsOnCrew and the
 * DAILYCREWREASSIGN relationship on freshly read work orders. workOrder opens a new WORKORDER set
 * on each call, so a crew status changed by direct SQL is seen by the next evaluation. The
 * condition test sets CREW1 to INACTIVE and restores it in a finally, so the shared crew row is
 * left active for the other test whatever order JUnit picks.
 */
package com.ibm.tivoli.maximo.fwm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * The user's labor (MAXADMIN's person) is on the active crew CREW1 since
 * yesterday; the is-on-crew condition and the daily crew reassignment dialog see it.
 */
public class CrewFieldWorkTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		TestServer.get();
		TestServer.sql("insert into labor (laborcode, personid, orgid, laborid) values ('CREWADMIN', 'MAXADMIN', 'EAGLENA', 22901)");
		TestServer.sql("insert into amcrew (amcrew, orgid, status, amcrewid) values ('CREW1', 'EAGLENA', 'ACTIVE', 22901)");
		// The effective date is 24 hours back in milliseconds, so the membership is already in
		// force at any time of day the test runs.
		TestServer.sql("insert into amcrewlabor (amcrew, orgid, laborcode, effectivedate, amcrewlaborid) values ('CREW1', 'EAGLENA', 'CREWADMIN', ?, 22901)",
				new Timestamp(System.currentTimeMillis() - 24L * 3600 * 1000));
		// CRWO1 is in NOORG, where the labor has no record. CRWO2 is in EAGLENA, the labor's
		// organization.
		TestServer.sql("insert into workorder (wonum, siteid, orgid, workorderid) values ('CRWO1', 'BEDFORD', 'NOORG', 22901)");
		TestServer.sql("insert into workorder (wonum, siteid, orgid, workorderid) values ('CRWO2', 'BEDFORD', 'EAGLENA', 22902)");
	}

	/** A new read of the work order, so that the condition's related set is queried anew. */
	private static MboRemote workOrder(String wonum) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet("WORKORDER", TestServer.get().getSystemUserInfo());
		set.setWhere("wonum = '" + wonum + "'");
		return set.getMbo(0);
	}

	@Test
	public void isOnCrewCondition() throws Exception
	{
		try
		{
			// For a work order whose organization has no labor for the user, the condition must
			// throw rather than return false.
			new CheckIsOnCrew().evaluateCondition(workOrder("CRWO1"), null);
			fail("user without labor in the organization passed");
		}
		catch (MXApplicationException e)
		{
			assertEquals("NoLaborCode", e.getErrorKey());
		}
		// This assertion and the one under INACTIVE below use the same work order and user. Only
		// the crew status differs between the true and false outcomes.
		assertTrue(new CheckIsOnCrew().evaluateCondition(workOrder("CRWO2"), null));
		TestServer.sql("update amcrew set status = 'INACTIVE' where amcrew = 'CREW1'");
		try
		{
			assertFalse(new CheckIsOnCrew().evaluateCondition(workOrder("CRWO2"), null));
		}
		finally
		{
			TestServer.sql("update amcrew set status = 'ACTIVE' where amcrew = 'CREW1'");
		}
	}

	@Test
	public void dailyReassignDialogStartsOnTheUsersCrew() throws Exception
	{
		// Adding a row to the relationship's set yields a dialog row prefilled from the work order
		// and the user's crew.
		MboRemote dialog = workOrder("CRWO2").getMboSet("DAILYCREWREASSIGN").add();
		assertEquals("EAGLENA", dialog.getString("ORGID"));
		assertEquals("CREW1", dialog.getString("AMCREW"));
		// The cast to Mbo exposes the field object so that its read-only flag can be checked.
		assertTrue(((Mbo) dialog).getMboValue("AMCREW").isReadOnly());
		assertEquals("ADD", dialog.getString("ADDREPREM"));
		assertEquals("TEMPORARILY", dialog.getString("PERMTEMP"));
		Date tomorrow = new Date(System.currentTimeMillis() + 24L * 3600 * 1000);
		// NOACCESSCHECK skips field access rules for this value. The test then expects ENDDATE to
		// follow CURRENTDATE.
		dialog.setValue("CURRENTDATE", tomorrow, MboConstants.NOACCESSCHECK);
		// Dividing by 1000 compares whole seconds, so only sub-second differences are ignored.
		assertEquals(tomorrow.getTime() / 1000, dialog.getDate("ENDDATE").getTime() / 1000);
	}
}
