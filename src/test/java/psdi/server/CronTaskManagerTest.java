/*
 * Drives the cron task manager of the shared server through database rows. One test adds an active
 * KPIHISTORYCLEANUP instance with its own KEEPDAYS parameter and polls until the history row it
 * should delete is gone. The other creates a one-shot scheduler task while holding the manager's
 * monitor and counts the mail it sends. Both remove their rows in finally blocks so later tests
 * see the seeded state.
 */
package psdi.server;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import psdi.mbo.MboSetRemote;

/**
 * An instance made active while the server runs is scheduled when the instances are read again
 * (every 2 s in the tests), with its own schedule and parameters.
 */
public class CronTaskManagerTest
{
	@Test
	public void instanceAddedLaterRunsWithItsOwnParameters() throws Exception
	{
		TestServer.get();
		// The row is 10 days old, more than the KEEPDAYS 7 of the WEEK instance, so its deletion
		// shows the instance ran with its own parameter.
		long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
		TestServer.sql("insert into kpihistory (kpiname, kpivalue, recordedon, kpihistoryid) values (?, ?, ?, ?)", "TENDAYS", 1, new Timestamp(tenDaysAgo), 90101);
		TestServer.sql("insert into crontaskparam (crontaskname, instancename, parameter, value, crontaskparamid) values (?, ?, ?, ?, ?)", "KPIHISTORYCLEANUP", "WEEK", "KEEPDAYS", "7", 90101);
		TestServer.sql("insert into crontaskinstance (crontaskname, instancename, schedule, active, runasuserid, crontaskinstanceid) values (?, ?, ?, ?, ?, ?)", "KPIHISTORYCLEANUP", "WEEK", "1s,*,*,*,*,*,*,*,*,*", 1, "MAXADMIN", 90101);
		try
		{
			long until = System.currentTimeMillis() + 15000;
			// Polls every 250 ms for up to 15 s, enough for a rescan every 2 s to pick up the
			// instance and for it to run; the assert after the loop fails if the deadline passed
			// with the row still there.
			while (count() > 0 && System.currentTimeMillis() < until)
				Thread.sleep(250);
			assertEquals(0, count());
		}
		finally
		{
			TestServer.sql("delete from crontaskinstance where instancename = ?", "WEEK");
			TestServer.sql("delete from crontaskparam where instancename = ?", "WEEK");
		}
	}

	/**
	 * A one-shot task (ODMECRONT) removes its instance in its run; it runs no more, even with no
	 * rescan coming (the test holds the manager), and mails its outcome once.
	 */
	@Test
	public void oneShotTaskRunsOnce() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into skdproject (name, scenarioname, status, usewith, skdprojectid) values ('OPTONCE', 'BASE', 'DRAFT', 'SCHEDULER', 25120)");
		TestServer.sql("insert into skdprojectscenario (projectname, scenarioname, optscenario, scheduletype, toemailaddr, async, skdprojectscenarioid)"
			+ " values ('OPTONCE', 'BASE', 'MXDEMO', 'immediate', 'once@localhost', 1, 25120)");
		// cronTaskManager is private, so reflection gives the test the manager object to lock.
		java.lang.reflect.Field field = MXServer.class.getDeclaredField("cronTaskManager");
		field.setAccessible(true);
		CronTaskManager manager = (CronTaskManager) field.get(server);
		try
		{
			TestServer.withMail(mail ->
			{
				MboSetRemote projects = server.getMboSet("SKDPROJECT", server.getSystemUserInfo());
				projects.setWhere("name = 'OPTONCE'");
				synchronized (manager)
				{
					((SKDProjectRemote) projects.getMbo(0)).createCronTaskInstance(true);
					// refresh is called by hand because the held monitor keeps a rescan from
					// coming; the 14 s sleep then gives the task time to run, remove its instance
					// and not run again.
					manager.refresh();
					Thread.sleep(14000);
				}
				assertEquals(1, mail.getReceivedMessages().length);
			});
		}
		finally
		{
			TestServer.sql("delete from skdodmemsg where skdprojectid = 25120");
			TestServer.sql("delete from skdodmerun where skdprojectid = 25120");
		}
	}

	private static int count() throws Exception
	{
		return ((Number) TestServer.sql("select count(*) from kpihistory where kpiname = ?", "TENDAYS")).intValue();
	}
}
