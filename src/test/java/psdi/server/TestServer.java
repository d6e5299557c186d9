package psdi.server;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import psdi.security.ConnectionKey;

/**
 * One server for all tests of a run, on an H2 database in a temporary directory, started from the
 * maximo.properties on the class path.
 */
public final class TestServer
{
	private static Properties props = null;

	private TestServer()
	{
	}

	public static synchronized Properties properties() throws Exception
	{
		if (props == null)
		{
			props = new Properties();
			InputStream in = TestServer.class.getClassLoader().getResourceAsStream("maximo.properties");
			props.load(in);
			in.close();
			File dir = Files.createTempDirectory("mxserver").toFile();
			dir.deleteOnExit();
			props.setProperty("mxe.db.url", "jdbc:db2:h2:file:" + dir.getAbsolutePath() + "/maxdb");
			props.setProperty("mxe.logging.rootfolder", dir.getAbsolutePath());
			props.setProperty("mxe.crontask.rescan", "2");
			props.setProperty("mxe.http.port", "0");
			props.setProperty("mxe.doclink.doctypes.defpath", dir.getAbsolutePath() + "/doclinks");
		}
		return props;
	}

	/**
	 * The started server (started now if none runs).
	 */
	public static synchronized MXServer get() throws Exception
	{
		MXServer server = MXServer.getMXServer();
		if (server != null)
			return server;
		server = MXServer.start(properties());
		// the seeded listeners would read the mail stand-in's mailboxes (localhost:3110) of a server run on this machine
		sql("update emaillsnr set active = 0 where emaillsnrname in ('SRLSNR', 'STLSNR')");
		return server;
	}

	/**
	 * Runs SQL through the system connection and commits; with a select, the first column of the
	 * first row.
	 */
	public static Object sql(String sql, Object... params) throws Exception
	{
		DBManager dbm = get().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			PreparedStatement ps = con.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			Object result = null;
			if (ps.execute())
			{
				ResultSet rs = ps.getResultSet();
				if (rs.next())
					result = rs.getObject(1);
			}
			ps.close();
			con.commit();
			return result;
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}
	/** Steps of a test that the mail stand-in receives mail for. */
	public interface MailSteps
	{
		void run(GreenMail mail) throws Exception;
	}

	/**
	 * Runs the steps with a mail stand-in as the server's SMTP host (mail.smtp.host, mxe.smtp.port),
	 * then puts the host back and stops the stand-in.
	 */
	public static void withMail(MailSteps steps) throws Exception
	{
		MXServer server = get();
		GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		mail.start();
		String host = server.getConfig().getProperty("mail.smtp.host");
		String port = server.getConfig().getProperty("mxe.smtp.port");
		try
		{
			server.getConfig().setProperty("mail.smtp.host", "127.0.0.1");
			server.getConfig().setProperty("mxe.smtp.port", Integer.toString(mail.getSmtp().getPort()));
			steps.run(mail);
		}
		finally
		{
			server.getConfig().setProperty("mail.smtp.host", host);
			server.getConfig().setProperty("mxe.smtp.port", port);
			mail.stop();
		}
	}
}
