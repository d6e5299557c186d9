package mailstub;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Stands in for the outside mail server: SMTP, POP3 and IMAP in one process (GreenMail) on
 * 127.0.0.1, by default on ports 3025, 3110 and 3143, with the mailboxes that the seeded e-mail
 * listeners read: sr@localhost (password sr) of SRLSNR and status@localhost (password
 * status@localhost) of STLSNR. Mail sent to any other address is kept too.
 * Usage: MailServer [smtpPort pop3Port imapPort]
 */
public class MailServer
{
	public static void main(String[] args) throws Exception
	{
		int smtp = args.length > 0 ? Integer.parseInt(args[0]) : 3025;
		int pop3 = args.length > 1 ? Integer.parseInt(args[1]) : 3110;
		int imap = args.length > 2 ? Integer.parseInt(args[2]) : 3143;
		GreenMail mail = new GreenMail(new ServerSetup[] { new ServerSetup(smtp, "127.0.0.1", "smtp"),
			new ServerSetup(pop3, "127.0.0.1", "pop3"), new ServerSetup(imap, "127.0.0.1", "imap") });
		mail.start();
		mail.setUser("sr@localhost", "sr@localhost", "sr");
		mail.setUser("status@localhost", "status@localhost", "status@localhost");
		System.out.println("Mail server: SMTP " + smtp + ", POP3 " + pop3 + ", IMAP " + imap + "; mailboxes sr@localhost / sr, status@localhost / status@localhost");
		Thread.currentThread().join();
	}
}
