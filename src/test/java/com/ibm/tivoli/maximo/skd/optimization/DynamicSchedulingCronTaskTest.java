/*
 * Starts dynamic-scheduling cron instances (DYNSCHEDT) for the project's BASE scenario while a
 * mail receiver collects messages. The first test checks that the run's mail goes to the project's
 * address with the "finished" subject and that the one-shot instance row is deleted afterwards.
 * The second test makes the scenario synchronous and schedules it 10 s ahead, then expects exactly
 * one mail within 40 s.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import psdi.server.TestServer;

/**
 * A one-shot dynamic-scheduling instance (DynamicSchedulingCronTaskT) of an asynchronous
 * scenario runs the project's optimisation; its result code 0 picks the DYNSCHEDSUCCESS mail.
 */
public class DynamicSchedulingCronTaskTest
{
	@Test
	public void resultCodePicksTheMail() throws Exception
	{
		TestServer.get();
		// The address given here is the recipient the mail assertions expect, and 25110 is the
		// scenario id the instance runs.
		ODMECronTaskTest.project("OPTD1", "MXDEMO", "d1@localhost", 25110);
		TestServer.withMail(mail ->
		{
			TestServer.sql("insert into crontaskinstance (crontaskname, instancename, schedule, active, runasuserid, crontaskinstanceid)"
				+ " values ('DYNSCHEDT', 'DYNT1', '3s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 25110)");
			TestServer.sql("insert into crontaskparam (crontaskname, instancename, parameter, value, crontaskparamid)"
				+ " values ('DYNSCHEDT', 'DYNT1', 'SKDPROJECT', 'OPTD1:BASE', 25110)");
			// Waits up to 30 s for one message.
			mail.waitForIncomingEmail(30000, 1);
			MimeMessage m = mail.getReceivedMessages()[0];
			assertEquals("d1@localhost", m.getAllRecipients()[0].toString());
			assertEquals("Dynamic scheduling of OPTD1 finished", m.getSubject());
			// Polls every 500 ms for up to 10 s until the instance removes its own row, then
			// asserts that the row is gone.
			long until = System.currentTimeMillis() + 10000;
			while (((Number) TestServer.sql("select count(*) from crontaskinstance where instancename = 'DYNT1'")).intValue() > 0
				&& System.currentTimeMillis() < until)
				Thread.sleep(500);
			assertEquals(0, ((Number) TestServer.sql("select count(*) from crontaskinstance where instancename = 'DYNT1'")).intValue());
		});
	}
	@Test
	public void aRunForLaterWaitsForItsTime() throws Exception
	{
		TestServer.get();
		ODMECronTaskTest.project("OPTD2", "MXDEMO", "d2@localhost", 25111);
		// not asynchronous: it waits for its date, 10 s on, past the instance's first run
		TestServer.sql("update skdprojectscenario set async = 0, oncedatetime = ? where skdprojectscenarioid = 25111", new Timestamp(System.currentTimeMillis() + 10000));
		TestServer.withMail(mail ->
		{
			TestServer.sql("insert into crontaskinstance (crontaskname, instancename, schedule, active, runasuserid, crontaskinstanceid)"
				+ " values ('DYNSCHEDT', 'DYNT2', '3s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 25111)");
			TestServer.sql("insert into crontaskparam (crontaskname, instancename, parameter, value, crontaskparamid)"
				+ " values ('DYNSCHEDT', 'DYNT2', 'SKDPROJECT', 'OPTD2:BASE', 25111)");
			// Allows 40 s so the delayed run has time to send its mail. Exactly one message must
			// arrive.
			mail.waitForIncomingEmail(40000, 1);
			assertEquals(1, mail.getReceivedMessages().length);
			assertEquals("Dynamic scheduling of OPTD2 finished", mail.getReceivedMessages()[0].getSubject());
		});
	}
}
