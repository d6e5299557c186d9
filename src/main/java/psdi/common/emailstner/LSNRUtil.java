/*
 * Mail enters in two ways: readMailbox pulls it from the mail server, and processMessage takes the
 * INBOUNDCOMMID of a queued mail. Both end in processInboundComm, which cleans the body and starts
 * the listener's workflow. Processing errors are caught there and written as status ERROR on a
 * freshly fetched copy of the row. The shared logger can be replaced through setLogger.
 */
package psdi.common.emailstner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.jms.ObjectMessage;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.HTML;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * The e-mail listener's driver: reads the mailbox of a listener (EMAILLSNR, POP3 or IMAP) into
 * INBOUNDCOMM records with their attachments, and hands each to the listener's workflow process,
 * whose actions (e.g. LSNRCreateSRAction) make records from it. A free-form HTML body is stored
 * with its tags removed.
 */
public class LSNRUtil
{
	private static MXLogger logger = MXLoggerFactory.getLogger("maximo.crontask.EmailListnerCron");

	private LSNRUtil()
	{
	}

	public static void setLogger(MXLogger log)
	{
		logger = log;
	}

	/** A queued mail: the message carries the INBOUNDCOMMID of the mail to process. */
	public static void processMessage(ObjectMessage message) throws Exception
	{
		long id = ((Number) message.getObject()).longValue();
		UserInfo ui = MXServer.getMXServer().getSystemUserInfo();
		MboSetRemote mails = MXServer.getMXServer().getMboSet("INBOUNDCOMM", ui);
		SqlFormat sqf = new SqlFormat(ui, "inboundcommid = :1");
		sqf.setLong(1, id);
		mails.setWhere(sqf.format());
		MboRemote mail = mails.getMbo(0);
		if (mail != null)
			processInboundComm(mail);
		mails.close();
	}

	/**
	 * Reads every mail of the listener's mailbox, stores it, processes it and then deletes it there.
	 *
	 * @return the number of mails read
	 */
	public static int readMailbox(MboRemote listener, UserInfo ui) throws MXException, RemoteException
	{
		String name = listener.getString("EMAILLSNRNAME");
		// Only its size is used: one entry for each mail that was saved, processed and flagged for
		// deletion.
		List<MboRemote> read = new ArrayList<MboRemote>();
		Store store = null;
		Folder inbox = null;
		try
		{
			Session session = Session.getInstance(new Properties());
			// A SERVERTYPE starting with imap, in any case, selects IMAP; any other value selects
			// POP3.
			store = session.getStore(listener.getString("SERVERTYPE").toLowerCase().startsWith("imap") ? "imap" : "pop3");
			// A PORT of 0 or less becomes -1, which JavaMail takes as the protocol's default port.
			store.connect(listener.getString("MAILSERVER"), listener.getInt("PORT") > 0 ? listener.getInt("PORT") : -1,
				listener.getString("ACCOUNT"), listener.getString("PASSWORD"));
			inbox = store.getFolder("INBOX");
			// Read-write is needed so the DELETED flags can be set and expunged when the folder
			// closes.
			inbox.open(Folder.READ_WRITE);
			for (Message m : inbox.getMessages())
			{
				// Each mail gets its own set, saved and closed within the iteration, so a later
				// failure does not undo mails already stored.
				MboSetRemote mails = MXServer.getMXServer().getMboSet("INBOUNDCOMM", ui);
				MboRemote mail = mails.add();
				mail.setValue("EMAILLSNRNAME", name, 11L);
				mail.setValue("SENDFROM", addresses(m.getFrom()), 11L);
				mail.setValue("SENDTO", addresses(m.getRecipients(Message.RecipientType.TO)), 11L);
				mail.setValue("CC", addresses(m.getRecipients(Message.RecipientType.CC)), 11L);
				mail.setValue("SUBJECT", m.getSubject() == null ? "" : m.getSubject(), 11L);
				String[] ids = m.getHeader("Message-ID");
				if (ids != null && ids.length > 0)
					mail.setValue("MESSAGEID", ids[0], 11L);
				if (m.getSentDate() != null)
					mail.setValue("RECEIVEDDATE", m.getSentDate(), 11L);
				// when it was sent and the person it comes from (PERSON.PRIMARYEMAIL), for the status update by mail
				mail.setValue("SENDDATE", m.getSentDate() != null ? m.getSentDate() : MXServer.getMXServer().getDate(), 11L);
				// Only the first sender is looked up, and only if it is an Internet address; the
				// PRIMARYEMAIL match ignores case, and no match leaves PERSONID empty.
				if (m.getFrom() != null && m.getFrom().length > 0 && m.getFrom()[0] instanceof InternetAddress)
				{
					SqlFormat sender = new SqlFormat(ui, "upper(primaryemail) = upper(:1)");
					sender.setObject(1, "PERSON", "PRIMARYEMAIL", ((InternetAddress) m.getFrom()[0]).getAddress());
					MboRemote person = mail.getMboSet("$SENDER", "PERSON", sender.format()).getMbo(0);
					if (person != null)
						mail.setValue("PERSONID", person.getString("PERSONID"), 11L);
				}
				// The status is stored as the external value that the EMAILSTATUS domain gives for
				// the internal NEW.
				mail.setValue("STATUS", ((Mbo) mail).getTranslator().toExternalDefaultValue("EMAILSTATUS", "NEW", mail), 11L);
				// Slot 0 takes the first text/plain part, slot 1 the first text/html part; plain
				// text wins, then HTML, then an empty body, so a mail with both alternatives keeps
				// its plain part.
				String[] body = new String[2];
				readParts(m, mail, body);
				mail.setValue("MSGBODY", body[0] != null ? body[0] : body[1] != null ? body[1] : "", 11L);
				// Saved before processing, so the processing step and its error path can find the
				// row by its id.
				mails.save();
				processInboundComm(mail);
				// Flagged only after processing returns; the deletion takes effect when the inbox
				// is closed with expunge.
				m.setFlag(Flags.Flag.DELETED, true);
				read.add(mail);
				mails.close();
			}
			inbox.close(true);
		}
		catch (MXException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new MXApplicationException("emaillstner", "mailboxerror", new Object[] { name }, e);
		}
		finally
		{
			try
			{
				if (inbox != null && inbox.isOpen())
					inbox.close(true);
				if (store != null)
					store.close();
			}
			catch (Exception e)
			{
				// A failure while closing is only logged, so it cannot replace the result or the
				// exception of the read.
				logger.warn("The mailbox of " + name + " was not closed", e);
			}
		}
		return read.size();
	}

	/**
	 * Removes the tags of a free-form HTML body, then starts the listener's process on the mail;
	 * a mail that fails is marked ERROR.
	 */
	public static void processInboundComm(MboRemote mail) throws MXException, RemoteException
	{
		try
		{
			String body = mail.getString("MSGBODY");
			// Only an HTML body in format mode 0 is decoded, stripped of tags, trimmed and saved,
			// and this happens before the workflow starts.
			if (HTML.isHtml(body) && new LSNRParser().emailFormatMode(mail) == 0)
			{
				mail.setValue("MSGBODY", new LSNRHTMLTagRemover().removeTag(HTML.decode(body)).trim(), 11L);
				mail.getThisMboSet().save();
			}
			// The bind :emaillsnrname takes the mail's own EMAILLSNRNAME, so the lookup finds the
			// listener that read it.
			MboSetRemote listeners = mail.getMboSet("$LISTENER", "EMAILLSNR", "emaillsnrname = :emaillsnrname");
			MboRemote listener = listeners.getMbo(0);
			if (listener == null || listener.isNull("PROCESSNAME"))
				return;
			((WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW")).initiateWorkflow(listener.getString("PROCESSNAME"), mail, "");
		}
		catch (Exception e)
		{
			logger.error("The mail " + mail.getUniqueIDValue() + " could not be processed", e);
			// The row is fetched again through a new set before ERROR is written and saved.
			MboSetRemote mails = MXServer.getMXServer().getMboSet("INBOUNDCOMM", mail.getUserInfo());
			SqlFormat sqf = new SqlFormat(mail.getUserInfo(), "inboundcommid = :1");
			sqf.setLong(1, mail.getUniqueIDValue());
			mails.setWhere(sqf.format());
			MboRemote again = mails.getMbo(0);
			if (again != null)
			{
				again.setValue("STATUS", ((Mbo) again).getTranslator().toExternalDefaultValue("EMAILSTATUS", "ERROR", again), 11L);
				mails.save();
			}
			mails.close();
		}
	}

	private static String addresses(Address[] list)
	{
		// A null list, such as a mail without CC, becomes an empty string; otherwise
		// InternetAddress.toString joins the addresses with commas.
		return list == null ? "" : InternetAddress.toString(list);
	}

	/** The first plain and HTML text of the part into body[0] and body[1]; files become attachments. */
	private static void readParts(Part part, MboRemote mail, String[] body) throws Exception
	{
		// A part with a file name or an attachment disposition is stored as a file and not read
		// for text, even when it is text/plain.
		if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()))
		{
			attach(part, mail);
			return;
		}
		Object content = part.getContent();
		// Sub-parts are walked in order and recursively, so nested multiparts are searched too and
		// the first matching text part fills each slot.
		if (content instanceof Multipart)
		{
			Multipart mp = (Multipart) content;
			for (int i = 0; i < mp.getCount(); i++)
			{
				BodyPart bp = mp.getBodyPart(i);
				readParts(bp, mail, body);
			}
		}
		else if (part.isMimeType("text/plain") && body[0] == null)
			body[0] = content.toString();
		else if (part.isMimeType("text/html") && body[1] == null)
			body[1] = content.toString();
	}

	/** Stores the file in the folder of attachments and links it to the mail. */
	private static void attach(Part part, MboRemote mail) throws Exception
	{
		// getName keeps only the last element of the sent name's path; a part without a name is
		// called attachment.
		String fileName = part.getFileName() == null ? "attachment" : new File(part.getFileName()).getName();
		String folder = MXServer.getMXServer().getProperty("mxe.doclink.doctypes.defpath", "doclinks");
		File dir = new File(folder, "Attachments");
		dir.mkdirs();
		// The mail's unique id prefixes the name, e.g. 42_report.pdf, so equal names from
		// different mails get different files.
		File file = new File(dir, mail.getUniqueIDValue() + "_" + fileName);
		try (InputStream in = part.getInputStream(); OutputStream out = new FileOutputStream(file))
		{
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		}
		MboRemote link = mail.getMboSet("DOCLINKS").add();
		link.setValue("OWNERID", mail.getUniqueIDValue(), 11L);
		// DOCUMENT keeps at most the first 20 characters of the name, so a 30-character name is
		// cut to 20; DESCRIPTION keeps it whole.
		link.setValue("DOCUMENT", fileName.length() > 20 ? fileName.substring(0, 20) : fileName, 11L);
		link.setValue("DESCRIPTION", fileName, 11L);
		link.setValue("DOCTYPE", "Attachments", 11L);
		link.setValue("URLTYPE", "FILE", 11L);
		link.setValue("NEWURLNAME", file.getPath(), 11L);
		link.setValue("ADDINFO", true, 11L);
	}
}
