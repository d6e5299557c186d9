/*
 * Drives the email listener directly through LSNRUtil.readMailbox, and tests the parser and the
 * HTML tag remover on their own. The first test mails an HTML message with an attachment into
 * GreenMail and reads it through listener TESTLSNR. It follows the result from INBOUNDCOMM to the
 * service request, its attachment and its communication log, then sends the log entry back through
 * GreenMail's SMTP port. The third test shows that when one mail fails, the mails handled before
 * it stay handled.
 */
package psdi.common.emailstner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import psdi.common.commlog.CommLogRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * A mail in a listener's mailbox (GreenMail, POP3) is read, its HTML body stripped, and the
 * listener's process LSNRSR makes a service request (LSNRCreateSRAction) with the long
 * description, the attachment and a communication log entry, which is mailed on through SMTP.
 */
public class EmailListenerTest
{
	@Test
	public void aMailBecomesAServiceRequestWithItsLongDescriptionAndAttachment() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(0, "127.0.0.1", "pop3") });
		mail.start();
		try
		{
			mail.setUser("help@localhost", "help@localhost", "secret");
			// The SMTP port is kept because it is used twice: to send the test mail, and later as
			// mxe.smtp.port for the log entry's outgoing mail.
			int smtp = mail.getSmtp().getPort();
			TestServer.sql("insert into emaillsnr (emaillsnrname, emailaddress, mailserver, port, servertype, account, password, processname, active, emaillsnrid)"
				+ " values ('TESTLSNR', 'help@localhost', '127.0.0.1', ?, 'POP3', 'help@localhost', 'secret', 'LSNRSR', 1, 12901)", mail.getPop3().getPort());

			Properties p = new Properties();
			p.put("mail.smtp.host", "127.0.0.1");
			p.put("mail.smtp.port", Integer.toString(smtp));
			MimeMessage m = new MimeMessage(Session.getInstance(p));
			m.setFrom(new InternetAddress("Jane Doe <jane@example.com>"));
			m.setRecipients(Message.RecipientType.TO, "help@localhost");
			m.setSubject("Printer on floor 3 jams");
			MimeMultipart mp = new MimeMultipart();
			MimeBodyPart html = new MimeBodyPart();
			// The body is HTML, so the expected msgbody 'The printer jams on every page.' shows
			// the tags stripped and the bold word kept as plain text.
			html.setContent("<html><body><p>The printer <b>jams</b> on every page.</p></body></html>", "text/html");
			mp.addBodyPart(html);
			MimeBodyPart file = new MimeBodyPart();
			file.setText("jam log");
			file.setFileName("jam.txt");
			mp.addBodyPart(file);
			m.setContent(mp);
			Transport.send(m);

			MboSetRemote listeners = server.getMboSet("EMAILLSNR", ui);
			listeners.setWhere("emaillsnrname = 'TESTLSNR'");
			// readMailbox returns the number of mails it handled. One mail was sent, so 1 is
			// expected.
			assertEquals(1, LSNRUtil.readMailbox(listeners.getMbo(0), ui));

			MboSetRemote mails = server.getMboSet("INBOUNDCOMM", ui);
			mails.setWhere("emaillsnrname = 'TESTLSNR'");
			MboRemote in = mails.getMbo(0);
			assertEquals("COMPLETE", in.getString("status"));
			assertEquals("The printer jams on every page.", in.getString("msgbody"));
			// EMAILSR leads from the inbound mail to the service request that the listener's
			// LSNRSR process made.
			MboRemote sr = in.getMboSet("EMAILSR").getMbo(0);
			assertNotNull("the service request", sr);
			assertEquals("Printer on floor 3 jams", sr.getString("description"));
			assertEquals("The printer jams on every page.", sr.getString("description_longdescription"));
			// The sender was given as a display name with an address, and only the address is kept
			// as REPORTEDEMAIL.
			assertEquals("jane@example.com", sr.getString("reportedemail"));
			assertEquals("jam.txt", sr.getMboSet("DOCLINKS").getMbo(0).getString("document"));

			CommLogRemote log = (CommLogRemote) sr.getMboSet("COMMLOG").getMbo(0);
			assertTrue(log.getBoolean("inbound"));
			// The mail settings go into the server config before sendMessage, so the log entry's
			// mail goes to GreenMail's SMTP port.
			server.getConfig().setProperty("mail.smtp.host", "127.0.0.1");
			server.getConfig().setProperty("mxe.smtp.port", Integer.toString(smtp));
			log.setValue("sendto", "help@localhost");
			log.sendMessage();
			// waitForIncomingEmail blocks for up to 5000 ms until one message has arrived.
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			assertEquals("Printer on floor 3 jams", mail.getReceivedMessages()[0].getSubject());
		}
		finally
		{
			mail.stop();
		}
	}

	@Test
	public void formattedMailsKeepTheirValuesAndAnAnchorWithoutLinkItsText() throws Exception
	{
		MXServer server = TestServer.get();
		MboRemote in = server.getMboSet("INBOUNDCOMM", server.getSystemUserInfo()).add();
		// The expected value keeps the semicolon and the text after it in 'Pump 3; leaks', with
		// the surrounding br and p tags gone.
		in.setValue("MSGBODY", "<p>#MAXIMO_EMAIL_BEGIN<br>LSNRAPPLIESTO=SR<br>;<br>DESCRIPTION=Pump 3; leaks<br>;<br>#MAXIMO_EMAIL_END</p>", 11L);
		// The second argument is 1 for the #MAXIMO_EMAIL_BEGIN text form here and 2 for the
		// MAXIMOEMAILCONTENT tag form below.
		assertEquals("Pump 3; leaks", new LSNRParser().getAttributeValues(in, 1).get("DESCRIPTION"));
		in.setValue("MSGBODY", "<MAXIMOEMAILCONTENT><LSNRAPPLIESTO>SR</LSNRAPPLIESTO><br><DESCRIPTION>Pump 4</DESCRIPTION></MAXIMOEMAILCONTENT>", 11L);
		assertEquals("Pump 4", new LSNRParser().getAttributeValues(in, 2).get("DESCRIPTION"));
		// An anchor with a name but no link loses only its tags and keeps its text 'here'. trim()
		// allows for whitespace left where the tags were.
		assertEquals("See here", new LSNRHTMLTagRemover().removeTag("<p>See <a name=\"top\">here</a></p>").trim());
	}

	@Test
	public void aMailThatFailsLeavesTheMailsReadBeforeItOutOfTheMailbox() throws Exception
	{
		MXServer server = TestServer.get();
		GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(0, "127.0.0.1", "pop3") });
		mail.start();
		try
		{
			mail.setUser("fail@localhost", "fail@localhost", "secret");
			TestServer.sql("insert into emaillsnr (emaillsnrname, emailaddress, mailserver, port, servertype, account, password, active, emaillsnrid)"
				+ " values ('FAILLSNR', 'fail@localhost', '127.0.0.1', ?, 'POP3', 'fail@localhost', 'secret', 1, 12902)", mail.getPop3().getPort());
			// The second subject repeats a 14-character text 20 times, giving 280 characters. The
			// fail message below says this is too long to be kept.
			String[] subjects = { "Door 4 squeaks", "Door 5 squeaks".repeat(20) };
			for (String subject : subjects)
			{
				Properties p = new Properties();
				p.put("mail.smtp.host", "127.0.0.1");
				p.put("mail.smtp.port", Integer.toString(mail.getSmtp().getPort()));
				MimeMessage m = new MimeMessage(Session.getInstance(p));
				m.setFrom(new InternetAddress("jane@example.com"));
				m.setRecipients(Message.RecipientType.TO, "fail@localhost");
				m.setSubject(subject);
				m.setText("It squeaks.");
				Transport.send(m);
			}
			MboSetRemote listeners = server.getMboSet("EMAILLSNR", server.getSystemUserInfo());
			listeners.setWhere("emaillsnrname = 'FAILLSNR'");
			try
			{
				// The MXException from the second mail comes out of readMailbox, and the empty
				// catch accepts any MXException.
				LSNRUtil.readMailbox(listeners.getMbo(0), server.getSystemUserInfo());
				fail("the second mail's subject is too long to be kept");
			}
			catch (MXException e)
			{
			}
			// the first mail was kept, so it is not read again on the next run
			assertEquals(1L, ((Number) TestServer.sql("select count(*) from inboundcomm where emaillsnrname = 'FAILLSNR'")).longValue());
			// One mail is still in the mailbox: the failed second one. The first, kept mail has
			// been removed.
			assertEquals(1, mail.getReceivedMessagesForDomain("localhost").length);
		}
		finally
		{
			mail.stop();
		}
	}
}
