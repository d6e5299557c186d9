/*
 * Sends one status reply to a GreenMail mailbox and processes it by calling LSNRUtil.readMailbox
 * directly. The listener row and the server's mail settings point at GreenMail's local SMTP and
 * POP3 ports. The inserted person, user, group, app and SAVE/STATUS grants set up a sender for
 * SKDPROJECT records. The MFMAILST rows give the allowed transitions, and the MFMAILTRACK row
 * gives the expected sender and security string. Results are checked through SQL on the project,
 * INBOUNDCOMM, MFMAILTRACK and COMMLOG, and through the reply mails fetched back from GreenMail.
 */
package com.ibm.tivoli.maximo.mfmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import psdi.common.emailstner.LSNRUtil;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * A medium device reply mail, read by an e-mail listener whose process runs the action
 * MFMAILSTUPD, changes the project's description and status, is logged, and the next reply goes out
 * from its template with the new value list; a reply for a missing record is answered with the
 * error and marked ERROR.
 */
public class MfMailStatusUpdateTest
{
	/**
	 * Opening marker of the key=value block in the mail body. Each entry inside it is followed by
	 * a line holding only a semicolon.
	 */
	private static final String BEGIN = "#VALUELIST_BEGIN\n";

	/**
	 * Closing marker of that block.
	 */
	private static final String END = "#VALUELIST_END\n";

	/**
	 * Sends a plain-text mail to the listener's mailbox through the given SMTP port, with no
	 * authentication. It is sent from the address stored as the person's primary e-mail.
	 */
	private static void send(int smtp, String subject, String body) throws Exception
	{
		Properties p = new Properties();
		p.put("mail.smtp.host", "127.0.0.1");
		p.put("mail.smtp.port", Integer.toString(smtp));
		MimeMessage m = new MimeMessage(Session.getInstance(p));
		m.setFrom(new InternetAddress("jane@example.com"));
		m.setRecipients(Message.RecipientType.TO, "upd@localhost");
		m.setSubject(subject);
		m.setText(body);
		Transport.send(m);
	}

	/** The n-th mail received for jane@example.com (waits up to 5 s). */
	private static MimeMessage mailTo(GreenMail mail, int n) throws Exception
	{
		// Polls every 100 ms for at most 50 rounds. If fewer than n mails have arrived by then,
		// the index below throws ArrayIndexOutOfBoundsException rather than returning null.
		for (int i = 0; i < 50 && mail.getReceivedMessagesForDomain("example.com").length < n; i++)
			Thread.sleep(100);
		return mail.getReceivedMessagesForDomain("example.com")[n - 1];
	}

	@Test
	public void aReplyMailUpdatesTheRecordAndGetsTheNextReply() throws Exception
	{
		MXServer server = TestServer.get();
		// Both services get port 0, and the real ports are read back after start, so the test uses
		// whatever ports GreenMail bound.
		GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(0, "127.0.0.1", "pop3") });
		mail.start();
		try
		{
			// The POP3 account the listener logs in with; login and password match the EMAILLSNR
			// row below.
			mail.setUser("upd@localhost", "upd@localhost", "secret");
			int smtp = mail.getSmtp().getPort();
			// Outgoing mail from the server goes to the same GreenMail SMTP port, so its replies
			// can be fetched with mailTo.
			server.getConfig().setProperty("mail.smtp.host", "127.0.0.1");
			server.getConfig().setProperty("mxe.smtp.port", Integer.toString(smtp));
			// The listener reads over POP3 and names MFMAILST as its process. The POP3 port is
			// bound as the query parameter.
			TestServer.sql("insert into emaillsnr (emaillsnrname, emailaddress, mailserver, port, servertype, account, password, processname, active, emaillsnrid)"
				+ " values ('UPDLSNR', 'upd@localhost', '127.0.0.1', ?, 'POP3', 'upd@localhost', 'secret', 'MFMAILST', 1, 23901)", mail.getPop3().getPort());
			TestServer.sql("insert into person (personid, displayname, status, primaryemail, personuid) values ('MFJANE', 'Jane', 'ACTIVE', 'jane@example.com', 23901)");
			TestServer.sql("insert into maxuser (userid, loginid, personid, status, maxuserid) values ('MFJANE', 'mfjane', 'MFJANE', 'ACTIVE', 23901)");
			TestServer.sql("insert into maxgroup (groupname, maxgroupid) values ('MFGROUP', 23901)");
			TestServer.sql("insert into groupuser (groupname, userid, groupuserid) values ('MFGROUP', 'MFJANE', 23901)");
			TestServer.sql("insert into maxapps (app, description, maintbname, maxappsid) values ('MFPROJ', 'Projects by mail', 'SKDPROJECT', 23901)");
			TestServer.sql("insert into applicationauth (groupname, app, optionname, applicationauthid) values ('MFGROUP', 'MFPROJ', 'SAVE', 23901), ('MFGROUP', 'MFPROJ', 'STATUS', 23902)");
			// The project starts in DRAFT with description Old, so both the status change and the
			// description change show after the update.
			TestServer.sql("insert into skdproject (name, scenarioname, description, status, statusdate, skdprojectid) values ('MAILPROJ', 'BASE', 'Old', 'DRAFT', timestamp '2026-01-01 00:00:00', 23901)");
			// Two transitions: value 1 in DRAFT leads to APPR, and value 1 in APPR leads to CLOSE.
			// Each lets DESCRIPTION change and replies with template MFREPLY. The mail sends
			// STATUS=1 while the project is in DRAFT, which matches the first row.
			TestServer.sql("insert into mfmailst (mboname, status, value, nextstatus, description, origin, attributes, replytemplate, mfmailstid) values"
				+ " ('SKDPROJECT', 'DRAFT', '1', 'APPR', 'Approve', 1, 'DESCRIPTION', 'MFREPLY', 23901),"
				+ " ('SKDPROJECT', 'APPR', '1', 'CLOSE', 'Close', 2, 'DESCRIPTION', 'MFREPLY', 23902)");
			// Tracks the outstanding mail for the project with security string abc123 and mail
			// status 1. The update mail below carries the same string as LSNRIDVALUE and comes
			// from the expected sender.
			TestServer.sql("insert into mfmailtrack (mboname, type, uniqueuid, secstring, mailstatus, status, expectedfrom, mfmailtrackid)"
				+ " values ('SKDPROJECT', 1, 23901, 'abc123', 1, 'DRAFT', 'jane@example.com', 23901)");
			// :name and :status are filled from the record, and @@SELECTIONLIST@@ from the value
			// list, as the asserted reply text shows.
			TestServer.sql("insert into commtemplate (templateid, sendfrom, subject, message, commtemplateid) values"
				+ " ('MFREPLY', 'upd@localhost', 'Project :name [STATUS-M]', 'Project :name is now :status.\n@@SELECTIONLIST@@', 23901)");

			// The subject is the template's subject prefixed with Re:. The body names the object,
			// the key fields NAME and SCENARIONAME, the new description, the chosen value 1 and
			// the tracking string.
			send(smtp, "Re: Project MAILPROJ [STATUS-M]", BEGIN + "LSNRAPPLIESTO=SKDPROJECT\n;\nNAME=MAILPROJ\n;\nSCENARIONAME=BASE\n;\n"
				+ "DESCRIPTION=Approved by mail\n;\nSTATUS=1\n;\nLSNRIDVALUE=abc123\n;\n" + END);
			MboSetRemote listeners = server.getMboSet("EMAILLSNR", server.getSystemUserInfo());
			listeners.setWhere("emaillsnrname = 'UPDLSNR'");
			// One mail is in the mailbox for this read, so 1 is expected.
			assertEquals(1, LSNRUtil.readMailbox(listeners.getMbo(0), server.getSystemUserInfo()));

			assertEquals("APPR", TestServer.sql("select status from skdproject where skdprojectid = 23901"));
			assertEquals("Approved by mail", TestServer.sql("select description from skdproject where skdprojectid = 23901"));
			assertEquals("COMPLETE", TestServer.sql("select status from inboundcomm where emaillsnrname = 'UPDLSNR'"));
			// Mail status moves from 1 to 2, and the security string is replaced by a new one that
			// the reply mail carries back.
			assertEquals(2, ((Number) TestServer.sql("select mailstatus from mfmailtrack where mfmailtrackid = 23901")).intValue());
			String sec = (String) TestServer.sql("select secstring from mfmailtrack where mfmailtrackid = 23901");
			assertNotEquals("abc123", sec);
			// Two COMMLOG rows are expected for the project.
			assertEquals(2L, ((Number) TestServer.sql("select count(*) from commlog where ownertable = 'SKDPROJECT' and ownerid = 23901")).longValue());
			MimeMessage reply = mailTo(mail, 1);
			assertEquals("Project MAILPROJ [STATUS-M]", reply.getSubject());
			String text = GreenMailUtil.getBody(reply);
			// The body is passed as the failure message, so a mismatch shows the whole reply.
			assertTrue(text, text.contains("Project MAILPROJ is now APPR."));
			assertTrue(text, text.contains("STATUS=Approved") && text.contains("LSNRIDVALUE=" + sec));

			// a reply for a record that is not there is answered with the error
			send(smtp, "Re: Project NOPROJ [STATUS-M]", BEGIN + "LSNRAPPLIESTO=SKDPROJECT\n;\nNAME=NOPROJ\n;\nSCENARIONAME=BASE\n;\nSTATUS=1\n;\nLSNRIDVALUE=x\n;\n" + END);
			assertEquals(1, LSNRUtil.readMailbox(listeners.getMbo(0), server.getSystemUserInfo()));
			// The status is looked up by subject because the listener now has more than one
			// INBOUNDCOMM row.
			assertEquals("ERROR", TestServer.sql("select status from inboundcomm where emaillsnrname = 'UPDLSNR' and subject like '%NOPROJ%'"));
			// The error answer is the second mail received for example.com.
			MimeMessage error = mailTo(mail, 2);
			assertTrue(GreenMailUtil.getBody(error), GreenMailUtil.getBody(error).contains("There is no SKDPROJECT record"));
		}
		finally
		{
			// Stopped in finally so the GreenMail ports are released even when an assertion fails.
			mail.stop();
		}
	}
}
