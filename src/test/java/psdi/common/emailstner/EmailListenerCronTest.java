/*
 * Runs the LSNRCRON cron task from end to end. GreenMail takes a mail over SMTP and serves it over
 * POP3, then a person, an email listener and a cron task instance on a one-second schedule are
 * inserted. The test waits up to 20 seconds for the mailbox to empty and deletes the instance. It
 * then checks the INBOUNDCOMM row, its person, the service request made from the mail's subject
 * and that the mailbox is empty.
 */
package psdi.common.emailstner;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import psdi.server.TestServer;

/**
 * The cron task LSNRCRON reads a listener's mailbox in its own thread as its
 * run-as user; the mail is kept as INBOUNDCOMM with the sender's person, becomes a service request
 * and only then leaves the mailbox.
 */
public class EmailListenerCronTest
{
	@Test
	public void theCronTaskKeepsTheMailAndMakesAServiceRequest() throws Exception
	{
		TestServer.get();
		// Both setups ask for port 0. The ports actually in use are then read back from getPop3()
		// and getSmtp() for the listener row and the sending session.
		GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(0, "127.0.0.1", "pop3") });
		mail.start();
		try
		{
			mail.setUser("cron@localhost", "cron@localhost", "secret");
			// The person's primary email matches the mail's sender, and that match is how the
			// INBOUNDCOMM row is expected to get PERSONID CRONJOE.
			TestServer.sql("insert into person (personid, displayname, status, primaryemail, personuid) values ('CRONJOE', 'Joe', 'ACTIVE', 'joe@example.com', 29851)");
			TestServer.sql("insert into emaillsnr (emaillsnrname, emailaddress, mailserver, port, servertype, account, password, processname, active, emaillsnrid)"
				+ " values ('CRONLSNR', 'cron@localhost', '127.0.0.1', ?, 'POP3', 'cron@localhost', 'secret', 'LSNRSR', 1, 29851)", mail.getPop3().getPort());
			Properties p = new Properties();
			p.put("mail.smtp.host", "127.0.0.1");
			p.put("mail.smtp.port", Integer.toString(mail.getSmtp().getPort()));
			MimeMessage m = new MimeMessage(Session.getInstance(p));
			m.setFrom(new InternetAddress("joe@example.com"));
			m.setRecipients(Message.RecipientType.TO, "cron@localhost");
			m.setSubject("Lamp in hall 2 is out");
			m.setText("It flickers, then goes out.");
			Transport.send(m);
			// The LSNRNAME parameter is inserted before the instance, so the instance already has
			// it when the cron task picks the instance up.
			TestServer.sql("insert into crontaskparam (crontaskname, instancename, parameter, value, crontaskparamid) values ('LSNRCRON', 'CRONLSNR', 'LSNRNAME', 'CRONLSNR', 29851)");
			TestServer.sql("insert into crontaskinstance (crontaskname, instancename, schedule, active, runasuserid, crontaskinstanceid) values ('LSNRCRON', 'CRONLSNR', '1s,*,*,*,*,*,*,*,*,*', 1, 'MAXADMIN', 29851)");
			try
			{
				long until = System.currentTimeMillis() + 20000;
				// An empty mailbox is the signal that the run is done. The assertions after the
				// finally block show whether the mail was really handled.
				while (mail.getReceivedMessagesForDomain("localhost").length > 0 && System.currentTimeMillis() < until)
					Thread.sleep(250);
			}
			finally
			{
				// Deletes the instance even if the wait throws, so its one-second schedule does
				// not last past this test.
				TestServer.sql("delete from crontaskinstance where instancename = 'CRONLSNR'");
			}
			assertEquals("COMPLETE", TestServer.sql("select status from inboundcomm where emaillsnrname = 'CRONLSNR'"));
			assertEquals("CRONJOE", TestServer.sql("select personid from inboundcomm where emaillsnrname = 'CRONLSNR'"));
			assertEquals("Lamp in hall 2 is out", TestServer.sql("select description from sr where reportedemail = 'joe@example.com'"));
			assertEquals(0, mail.getReceivedMessagesForDomain("localhost").length);
		}
		finally
		{
			mail.stop();
		}
	}
}
