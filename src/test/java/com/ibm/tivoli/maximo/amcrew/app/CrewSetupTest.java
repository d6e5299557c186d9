/*
 * Checks crew setup rules in the business objects. start seeds two crew types and two person
 * groups by SQL and keeps the system user in ui, and set opens an object with a where clause. Each
 * test adds or reads a row, sets a field and checks the error key of each refused value; the tool
 * tests seed their own crews.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * A crew type's effective rate, a crew's work group, a
 * qualification's crew type, a crew tool's effective and end dates.
 */
public class CrewSetupTest
{
	/**
	 * Set once in start, before any test runs.
	 */
	private static UserInfo ui;

	@BeforeClass
	public static void start() throws Exception
	{
		ui = TestServer.get().getSystemUserInfo();
		// CT1 has no override rate, CT2 an override of 55 over the same standard 40.
		TestServer.sql("insert into amcrewt (amcrewtype, orgid, standardrate, ostandardrate, amcrewtid) values ('CT1', 'EAGLENA', 40, null, 22901)");
		TestServer.sql("insert into amcrewt (amcrewtype, orgid, standardrate, ostandardrate, amcrewtid) values ('CT2', 'EAGLENA', 40, 55, 22902)");
		TestServer.sql("insert into persongroup (persongroup, iscrewworkgroup, persongroupid) values ('CWG1', 1, 22901)");
		TestServer.sql("insert into persongroup (persongroup, iscrewworkgroup, persongroupid) values ('NCWG', 0, 22902)");
	}

	private static MboSetRemote set(String object, String where) throws Exception
	{
		MboSetRemote set = MXServer.getMXServer().getMboSet(object, ui);
		set.setWhere(where);
		return set;
	}

	@Test
	public void effectiveRateIsTheOverrideElseTheStandardRate() throws Exception
	{
		// With no override CT1 falls back to its standard 40; CT2 takes its override 55.
		assertEquals(40.0, set("AMCREWT", "amcrewtype = 'CT1'").getMbo(0).getDouble("EFFECTIVERATE"), 0.001);
		assertEquals(55.0, set("AMCREWT", "amcrewtype = 'CT2'").getMbo(0).getDouble("EFFECTIVERATE"), 0.001);
	}

	@Test
	public void workGroupMustBeACrewWorkGroup() throws Exception
	{
		// A where of 1 = 0 matches no row, so add starts a new crew in an empty set.
		MboRemote crew = set("AMCREW", "1 = 0").add();
		crew.setValue("WORKGROUP", "CWG1");
		try
		{
			crew.setValue("WORKGROUP", "NCWG");
			fail("work group that is no crew work group taken");
		}
		catch (MXApplicationException e)
		{
			assertEquals("invalidworkgroup", e.getErrorKey());
			// The refused group name is the message's first parameter.
			assertEquals("NCWG", e.getParameters()[0]);
		}
	}

	@Test
	public void qualificationNeedsAKnownCrewType() throws Exception
	{
		MboRemote qual = set("AMCREWQUAL", "1 = 0").add();
		qual.setValue("AMCREWTYPE", "CT1");
		try
		{
			qual.setValue("AMCREWTYPE", "NOPE");
			fail("unknown crew type taken");
		}
		catch (MXApplicationException e)
		{
			assertEquals("invalidcrewtype", e.getErrorKey());
		}
	}

	@Test
	public void crewToolEndsAfterItStarts() throws Exception
	{
		TestServer.sql("insert into amcrew (amcrew, orgid, status, amcrewid) values ('TCREW', 'EAGLENA', 'ACTIVE', 22911)");
		TestServer.sql("insert into amcrewtoolsq (amcrew, orgid, toolseq, amcrewtoolsqid) values ('TCREW', 'EAGLENA', '1', 22911)");
		MboRemote tool = set("AMCREW", "amcrew = 'TCREW'").getMbo(0).getMboSet("AMCREWTOOL").add();
		// One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
		long day = 24L * 3600 * 1000;
		long now = System.currentTimeMillis();
		tool.setValue("EFFECTIVEDATE", new java.util.Date(now), 0L);
		try
		{
			// An end a day before the start is refused.
			tool.setValue("ENDDATE", new java.util.Date(now - day), 0L);
			fail("end before the start taken");
		}
		catch (MXApplicationException e)
		{
			assertEquals("EffGreaterEnd", e.getErrorKey());
		}
		// A day after the start is taken; moving the start past it is then refused with the same
		// key.
		tool.setValue("ENDDATE", new java.util.Date(now + day), 0L);
		try
		{
			tool.setValue("EFFECTIVEDATE", new java.util.Date(now + 2 * day), 0L);
			fail("start after the end taken");
		}
		catch (MXApplicationException e)
		{
			assertEquals("EffGreaterEnd", e.getErrorKey());
		}
	}

	@Test
	public void aNewCrewToolEndsTheOpenOneOfItsSequence() throws Exception
	{
		long day = 24L * 3600 * 1000;
		// now is cut to whole seconds, and every date below is now plus whole days.
		long now = System.currentTimeMillis() / 1000 * 1000;
		TestServer.sql("insert into amcrew (amcrew, orgid, status, amcrewid) values ('TCREW2', 'EAGLENA', 'ACTIVE', 22912)");
		TestServer.sql("insert into amcrewtoolsq (amcrew, orgid, toolseq, amcrewtoolsqid) values ('TCREW2', 'EAGLENA', '1', 22912)");
		TestServer.sql("insert into amcrewtool (amcrew, orgid, toolseq, effectivedate, amcrewtoolid) values ('TCREW2', 'EAGLENA', '1', ?, 22912)",
				new java.sql.Timestamp(now + day));
		MboRemote crew = set("AMCREW", "amcrew = 'TCREW2'").getMbo(0);
		MboRemote open = crew.getMboSet("AMCREWTOOLSQ").getMbo(0).getMboSet("AMCREWTOOL").getMbo(0);
		// The open tool starting later does not end itself.
		crew.getMboSet("AMCREWTOOL").getMbo(0).setValue("EFFECTIVEDATE", new java.util.Date(now + 3 * day), 0L);
		assertTrue(open.isNull("ENDDATE"));
		MboRemote tool = crew.getMboSet("AMCREWTOOL").add();
		tool.setValue("TOOLSEQ", "1", 11L);
		tool.setValue("EFFECTIVEDATE", new java.util.Date(now + 5 * day), 0L);
		// A new tool of sequence 1 from day 5 ends the open one at day 4, one day before the new
		// start.
		assertEquals(new java.util.Date(now + 4 * day), open.getDate("ENDDATE"));
	}
}
