/*
 * Exercises cron task instances through their CRONTASKDEF owner: a new instance gets default
 * parameters from the definition's class, can be duplicated, is checked on save, is scheduled and
 * run by the cron task manager, and must be deactivated before it can be deleted. The def helper
 * reloads a definition by name so each step works on fresh data. Two smaller tests check that a
 * READONLY definition refuses new instances and that an instance created outside any definition
 * starts inactive with no parameters.
 */
package psdi.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Cron task setup: an instance added under a definition gets its parameters from the definition's
 * class; it is duplicated, saved, scheduled by the cron task manager and deleted; a definition
 * without FULL access refuses new instances.
 */
public class CronTaskSetupTest
{
	/**
	 * The name is concatenated into the where clause, so only literal names belong here; getMbo(0)
	 * gives null if none matches.
	 */
	private static MboRemote def(String name) throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote defs = server.getMboSet("CRONTASKDEF", server.getSystemUserInfo());
		defs.setWhere("crontaskname = '" + name + "'");
		return defs.getMbo(0);
	}

	@Test
	public void addsDuplicatesSchedulesAndDeletesInstances() throws Exception
	{
		MboRemote def = def("KPIHISTORYCLEANUP");
		MboSetRemote instances = def.getMboSet("CRONTASKINSTANCE");
		CrontaskInstanceRemote inst = (CrontaskInstanceRemote) instances.add();
		inst.setValue("instancename", "KPITEST1");
		inst.setValue("schedule", "1s,*,*,*,*,*,*,*,*,*");
		MboSetRemote params = inst.getMboSet("PARAMETER");
		// The definition's class supplies KEEPDAYS with a default of 365.
		assertEquals("KEEPDAYS", params.getMbo(0).getString("parameter"));
		assertEquals("365", params.getMbo(0).getString("dispvalue"));
		// The copy keeps the parameter values and joins the same set, so the later save stores
		// KPITEST2 too.
		MboRemote copy = ((CrontaskInstance) inst).duplicate();
		copy.setValue("instancename", "KPITEST2");
		copy.setValue("schedule", "1h,*,*,*,*,*,*,*,*,*");
		assertEquals("365", copy.getMboSet("PARAMETER").getMbo(0).getString("dispvalue"));
		inst.setValue("active", true);
		// A negative history is refused at save; the set is then corrected and saved again, so the
		// failed save must leave it intact.
		inst.setValue("maxhistory", -1);
		try
		{
			instances.save();
			fail("negative history accepted");
		}
		catch (MXApplicationException e)
		{
			assertEquals("negzerohistoryinvalid", e.getErrorKey());
		}
		inst.setValue("maxhistory", 10);
		inst.requestReloadAndFirstRunNow();
		instances.save();
		// With no run-as user given, the saved instance is expected to run as MAXADMIN.
		assertEquals("MAXADMIN", TestServer.sql("select runasuserid from crontaskinstance where instancename = 'KPITEST1'"));
		assertEquals("365", TestServer.sql("select dispvalue from crontaskparam where instancename = 'KPITEST2'"));

		// the cron task manager picks up the new active instance on its next rescan and runs it
		Object run = null;
		// Polls up to 40 times at 250 ms, about 10 seconds, for the scheduler row named
		// definition.instance to record a run.
		for (int i = 0; i < 40 && run == null; i++)
		{
			Thread.sleep(250);
			run = TestServer.sql("select lastrun from taskscheduler where taskname = 'KPIHISTORYCLEANUP.KPITEST1'");
		}
		assertNotNull(run);

		// Reloads the definition and its instances so the delete works on saved data.
		instances = def("KPIHISTORYCLEANUP").getMboSet("CRONTASKINSTANCE");
		instances.setWhere("instancename = 'KPITEST1'");
		instances.reset();
		try
		{
			instances.getMbo(0).delete();
			fail("active instance deleted");
		}
		catch (MXApplicationException e)
		{
			// An active instance cannot be deleted; it is set inactive first below.
			assertEquals("CannotDeleteActive", e.getErrorKey());
		}
		instances.getMbo(0).setValue("active", false);
		instances.getMbo(0).delete();
		instances.save();
		// Deleting the instance also removes its parameter rows.
		assertEquals(0L, ((Number) TestServer.sql("select count(*) from crontaskparam where instancename = 'KPITEST1'")).longValue());
	}

	@Test
	public void onlyFullAccessAddsInstances() throws Exception
	{
		// A definition with READONLY access, which must refuse new instances.
		TestServer.sql("insert into crontaskdef (crontaskname, classname, description, accesslevel, crontaskdefid) values "
			+ "('KPIRO', 'com.ibm.tivoli.maximo.report.kpi.KPIHistoryCleanupCronTask', 'read only', 'READONLY', 10901)");
		try
		{
			def("KPIRO").getMboSet("CRONTASKINSTANCE").add();
			fail("added under READONLY");
		}
		catch (MXApplicationException e)
		{
			// Passing the key as the message shows the actual key if the check fails.
			assertTrue(e.getErrorKey(), e.getErrorKey().equals("CanOnlyAddFull"));
		}
	}

	@Test
	public void addsAnInstanceOutsideADefinition() throws Exception
	{
		MXServer server = TestServer.get();
		// Created without a definition, the instance has no class to take parameters from and
		// starts inactive.
		MboRemote inst = server.getMboSet("CRONTASKINSTANCE", server.getSystemUserInfo()).add();
		assertFalse(inst.getBoolean("active"));
		assertTrue(inst.getMboSet("PARAMETER").isEmpty());
	}
}
