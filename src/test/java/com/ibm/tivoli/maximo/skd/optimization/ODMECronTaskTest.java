/*
 * Drives the scheduler's optimisation cron task end to end. Each test seeds projects and scenarios
 * with direct SQL and calls createCronTaskInstance(true) on the loaded project. It then checks
 * side effects rather than return values: mail caught by TestServer.withMail, crontaskinstance
 * rows named SKD plus the project id, the skdodmerun status and the project's commitinprg flag.
 * Ids 25100 to 25103 are each used by one test only, so the tests' rows and instance names stay
 * apart.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.TreeSet;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * SKDProject.createCronTaskInstance schedules a one-shot optimisation (ODMECronTaskT) of an
 * asynchronous scenario; the cron task manager runs it, the project is optimised and the
 * ODMESUCCESS mail goes to the scenario's address, or ODMEFAILED when the scenario's application
 * is not there; then the instance is gone.
 */
public class ODMECronTaskTest
{
	@Test
	public void optimisesOnScheduleAndMailsTheOutcome() throws Exception
	{
		MXServer server = TestServer.get();
		// Gives the MXNONE application a description row; the expected failure subject below takes
		// its text, 'Missing application', from this row.
		TestServer.sql("insert into skdodmapp (optscenario, usewith, description, skdodmappid) values ('MXNONE', 'SCHEDULER', 'Missing application', 25100)");
		project("OPTT1", "MXDEMO", "p1@localhost", 25100);
		project("OPTT2", "MXNONE", "p2@localhost", 25101);
		TestServer.withMail(mail ->
		{
			// Both instances are created before any mail is awaited, so the single wait below has
			// to see two messages, one for each project.
			for (String name : new String[] { "OPTT1", "OPTT2" })
			{
				MboSetRemote projects = server.getMboSet("SKDPROJECT", server.getSystemUserInfo());
				projects.setWhere("name = '" + name + "'");
				((SKDProjectRemote) projects.getMbo(0)).createCronTaskInstance(true);
			}
			mail.waitForIncomingEmail(40000, 2);
			// A sorted set of recipient plus subject makes the check independent of the order the
			// two mails arrive in. A subject reads Optimisation, the application description, the
			// scenario name, the project name, then finished or failed.
			TreeSet<String> got = new TreeSet<String>();
			for (MimeMessage m : mail.getReceivedMessages())
				got.add(m.getAllRecipients()[0] + " " + m.getSubject());
			assertEquals(new TreeSet<String>(Arrays.asList("p1@localhost Optimisation Demonstration optimisation BASE OPTT1 finished",
				"p2@localhost Optimisation Missing application BASE OPTT2 failed")), got);
			// The instance is removed after the run, and not necessarily before its mail arrives,
			// so this polls every 500 ms for up to 10 s before asserting that none is left.
			long until = System.currentTimeMillis() + 10000;
			while (instances() > 0 && System.currentTimeMillis() < until)
				Thread.sleep(500);
			assertEquals(0, instances());
			// Project 25100 is the MXDEMO one that finished; its run row has to end as PROCESSED.
			assertEquals("PROCESSED", TestServer.sql("select status from skdodmerun where skdprojectid = 25100"));
		});
	}

	@Test
	public void aScenarioForLaterRunsOnceItsTimeHasCome() throws Exception
	{
		MXServer server = TestServer.get();
		project("OPTT3", "MXDEMO", "p3@localhost", 25102);
		// not asynchronous: it waits for its date, 10 s on, past the instance's first run
		TestServer.sql("update skdprojectscenario set async = 0, oncedatetime = ? where skdprojectscenarioid = 25102", new Timestamp(System.currentTimeMillis() + 10000));
		// The 40 s mail wait leaves room for the 10 s delay set above before the one expected
		// mail.
		TestServer.withMail(mail ->
		{
			MboSetRemote projects = server.getMboSet("SKDPROJECT", server.getSystemUserInfo());
			projects.setWhere("name = 'OPTT3'");
			((SKDProjectRemote) projects.getMbo(0)).createCronTaskInstance(true);
			mail.waitForIncomingEmail(40000, 1);
			assertEquals(1, mail.getReceivedMessages().length);
			assertEquals("Optimisation Demonstration optimisation BASE OPTT3 finished", mail.getReceivedMessages()[0].getSubject());
		});
	}

	@Test
	public void aFailedRunLeavesNoCommitInProgress() throws Exception
	{
		MXServer server = TestServer.get();
		project("OPTT4", "MXNONE", "p4@localhost", 25103);
		// not asynchronous and no date: it runs at once
		TestServer.sql("update skdprojectscenario set async = 0, oncedatetime = null where skdprojectscenarioid = 25103");
		MboSetRemote projects = server.getMboSet("SKDPROJECT", server.getSystemUserInfo());
		projects.setWhere("name = 'OPTT4'");
		((SKDProjectRemote) projects.getMbo(0)).createCronTaskInstance(true);
		// No mail is caught here. The test waits up to 40 s for the instance to disappear, then
		// checks that the commit flag was cleared although the MXNONE application failed.
		long until = System.currentTimeMillis() + 40000;
		while (((Number) TestServer.sql("select count(*) from crontaskinstance where instancename = 'SKD25103'")).intValue() > 0 && System.currentTimeMillis() < until)
			Thread.sleep(500);
		assertEquals(0, ((Number) TestServer.sql("select count(*) from crontaskinstance where instancename = 'SKD25103'")).intValue());
		assertEquals(0, ((Number) TestServer.sql("select commitinprg from skdproject where skdprojectid = 25103")).intValue());
	}

	/**
	 * Inserts a BASE scenario project and its asynchronous, immediate scenario under the same id,
	 * so later updates can address the scenario by the project's id, as the other tests do with
	 * 25102 and 25103.
	 */
	static void project(String name, String application, String mailTo, long id) throws Exception
	{
		TestServer.sql("insert into skdproject (name, scenarioname, status, usewith, skdprojectid) values (?, 'BASE', 'DRAFT', 'SCHEDULER', ?)", name, id);
		TestServer.sql("insert into skdprojectscenario (projectname, scenarioname, optscenario, scheduletype, toemailaddr, async, skdprojectscenarioid)"
			+ " values (?, 'BASE', ?, 'immediate', ?, 1, ?)", name, application, mailTo, id);
	}

	/**
	 * Counts only the first test's two instances, whose names are SKD plus the project ids.
	 */
	private static int instances() throws Exception
	{
		return ((Number) TestServer.sql("select count(*) from crontaskinstance where instancename in ('SKD25100', 'SKD25101')")).intValue();
	}
}
