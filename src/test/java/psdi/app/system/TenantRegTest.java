/*
 * Drives the TENANTREG set as the landlord's system user. The first test registers tenant 6 from
 * end to end: it sends outgoing mail to an in-process SMTP server, listens on the event raised
 * after template data is added, answers the yes/no question raised by the user-input checks, and
 * saves. It then checks the new schema, the copied rows, the settings, the event and the mailed
 * password. Its finally block removes everything the registration made, which matters because
 * takenDbUserIdIsRefused expects exactly 3 tenantreg rows. The other tests cover the field rules
 * for the database user id and the refusal of a taken id at save.
 */
package psdi.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.server.event.EventListener;
import psdi.server.event.EventMessage;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;

/**
 * Tenant registration (TENANTREG): a new tenant gets its database user, its copy of the template
 * rows and settings and a mailed first password of its admin user; a tenant whose database user
 * id is already taken is refused before anything is created.
 */
public class TenantRegTest
{
	/**
	 * Tables from which the registration test deletes its tenant 6 rows once it ends.
	 */
	private static final String[] TENANT_TABLES = { "maxuser", "maxusermt", "person", "groupuser", "grpreassignauth", "maxpropvalue", "maxvars", "tenantreg" };

	/**
	 * Reads a one-value count query as a long, whatever Number subtype the database returns.
	 */
	private static long count(String sql) throws Exception
	{
		return ((Number) TestServer.sql(sql)).longValue();
	}

	@Test
	public void newTenantIsRegistered() throws Exception
	{
		MXServer server = TestServer.get();
		SecurityService security = (SecurityService) server.lookup("SECURITY");
		UserInfo landlord = security.getSystemUserInfo();
		// Port 0 leaves the port choice to the mail server; the real port is read back with
		// getSmtp().getPort() before the property is set.
		GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
		mail.start();
		// The current mail settings are kept so the finally block can put them back; a null means
		// nothing is restored.
		String host = server.getConfig().getProperty("mail.smtp.host");
		String port = server.getConfig().getProperty("mxe.smtp.port");
		final List<Object> published = new ArrayList<Object>();
		// The listener records the first element of each event's object array; register returns
		// the handle that unregister needs in the finally block.
		int listener = MXServer.getEventTopicTree().register("maximo.tenantregafteraddtemplatedata", new EventListener()
		{
			public boolean eventValidate(EventMessage em) { return true; }
			public void eventAction(EventMessage em) { published.add(((Object[]) em.getEventObject())[0]); }
			public void preSaveEventAction(EventMessage em) { }
			public void postCommitEventAction(EventMessage em) { }
		}, false);
		try
		{
			// Mail is pointed at the local server before the set is opened and saved.
			server.getConfig().setProperty("mail.smtp.host", "127.0.0.1");
			server.getConfig().setProperty("mxe.smtp.port", Integer.toString(mail.getSmtp().getPort()));
			MboSetRemote tenants = server.getMboSet("TENANTREG", landlord);
			MboRemote tenant = tenants.add();
			tenant.setValue("tenantid", 6);
			tenant.setValue("tenantcode", "DELTA");
			// Given in lower case, the id is stored upper case as ICDELTA, as asserted after the
			// save.
			tenant.setValue("tenantdbuserid", "icdelta");
			tenant.setValue("userid", "DADMIN");
			tenant.setValue("loginid", "dadmin");
			tenant.setValue("firstname", "Dora");
			tenant.setValue("lastname", "Delta");
			tenant.setValue("emailaddress", "dora@example.com");
			tenant.setValue("language", "EN");
			tenant.setValue("adminusergroup", "DADMINS");
			tenant.setValue("allusergroup", "DALL");
			tenant.setValue("newusergroup", "DNEW");

			// the client's checks ask whether to create the database user; answered OK, they pass
			try
			{
				((MboSet) tenants).userInputChecks();
				// The first call must not pass: it throws the question tenantDbUserDoesNotExist.
				fail("the client must be asked to create the database user");
			}
			catch (MXApplicationYesNoCancelException q)
			{
				assertEquals("tenantDbUserDoesNotExist", q.getErrorKey());
				// Recording OK for this question id and user lets the second userInputChecks call
				// pass.
				MXApplicationYesNoCancelException.setUserInput(q.getId(), landlord, MXApplicationYesNoCancelException.OK);
			}
			((MboSet) tenants).userInputChecks();
			tenants.save();

			assertEquals("ICDELTA", TestServer.sql("select tenantdbuserid from tenantreg where tenantid = 6"));
			// The save has created a schema named after the database user.
			assertEquals(1L, count("select count(*) from information_schema.schemata where schema_name = 'ICDELTA'"));
			assertEquals("dadmin", TestServer.sql("select loginid from maxuser where tenantid = 6 and userid = 'DADMIN' and personid = 'DADMIN'"));
			assertEquals("Dora Delta", TestServer.sql("select displayname from person where tenantid = 6 and personid = 'DADMIN'"));
			assertEquals(2L, count("select count(*) from groupuser where tenantid = 6 and userid = 'DADMIN'"));
			assertEquals(2, ((Number) TestServer.sql("select specialid from maxusermt where tenantid = 6 and userid = 'DADMIN'")).intValue());
			assertEquals("DADMIN", TestServer.sql("select propvalue from maxpropvalue where tenantid = 6 and propname = 'mxe.adminuserid'"));
			assertEquals("DADMINS", TestServer.sql("select varvalue from maxvars where tenantid = 6 and varname = 'ADMINGROUP'"));
			assertEquals("DNEW", TestServer.sql("select varvalue from maxvars where tenantid = 6 and varname = 'NEWUSERGROUP'"));
			// The event fired once, carrying tenant id 6.
			assertEquals("[6]", published.toString());
			// the landlord's own settings stay as they were
			assertEquals("MAXADMIN", server.getMaxVar().getString("ADMINGROUP", null));

			// the admin user signs in with the password mailed to the tenant
			mail.waitForIncomingEmail(5000, 1);
			// The password is the first run of non-whitespace after the word password in the
			// mailed body, and it must sign in as dadmin.
			String text = GreenMailUtil.getBody(mail.getReceivedMessages()[0]);
			Matcher m = Pattern.compile("password (\\S+)").matcher(text);
			m.find();
			assertNotNull(security.authenticateUser("dadmin", m.group(1), "localhost"));
		}
		finally
		{
			// Cleanup runs even when an assert fails, so a rerun can register tenant 6 and create
			// icdelta again.
			MXServer.getEventTopicTree().unregister("maximo.tenantregafteraddtemplatedata", listener, false);
			for (String table : TENANT_TABLES)
				TestServer.sql("delete from " + table + " where tenantid = 6");
			// The schema and the database user made by the save are dropped, if they exist.
			TestServer.sql("drop schema if exists icdelta cascade");
			TestServer.sql("drop user if exists icdelta");
			if (host != null)
				server.getConfig().setProperty("mail.smtp.host", host);
			if (port != null)
				server.getConfig().setProperty("mxe.smtp.port", port);
			// The mail server stops only after the settings that point at it are restored.
			mail.stop();
		}
	}

	@Test
	public void fieldRulesOfTheTenant() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote tenants = server.getMboSet("TENANTREG", ((SecurityService) server.lookup("SECURITY")).getSystemUserInfo());
		MboRemote tenant = tenants.add();
		// Each pair holds a refused id and the key it must raise; the same new row is reused for
		// all three.
		String[][] refused = { { "1abc", "invalidTenantDbUserIdName" }, { "IBMX", "invalidTenantDbUserIdName" }, { "maximo", "invalidDbLogon" } };
		for (String[] r : refused)
		{
			try
			{
				tenant.setValue("tenantdbuserid", r[0]);
				fail(r[0] + " must be refused");
			}
			catch (MXApplicationException e)
			{
				assertEquals(r[1], e.getErrorKey());
			}
		}
		// an existing tenant shows the base DN of its directory entry
		TestServer.sql("insert into tenantroinfo (tenantid, basedn, tenantroinfoid) values (3, 'o=acme', 13001)");
		try
		{
			// A new set is opened so that the row is fetched after the insert.
			tenants = server.getMboSet("TENANTREG", ((SecurityService) server.lookup("SECURITY")).getSystemUserInfo());
			tenants.setWhere("tenantid = 3");
			assertEquals("o=acme", tenants.getMbo(0).getString("basedn"));
		}
		finally
		{
			TestServer.sql("delete from tenantroinfo where tenantroinfoid = 13001");
		}
	}

	@Test
	public void takenDbUserIdIsRefused() throws Exception
	{
		MXServer server = TestServer.get();
		SecurityService security = (SecurityService) server.lookup("SECURITY");
		MboSetRemote tenants = server.getMboSet("TENANTREG", security.getSystemUserInfo());
		MboRemote tenant = tenants.add();
		tenant.setValue("tenantid", 5);
		tenant.setValue("tenantcode", "GAMMA");
		// Setting icacme is accepted here; the refusal comes at save, with the key and message
		// asserted below.
		tenant.setValue("tenantdbuserid", "icacme");
		tenant.setValue("adminusergroup", "GADMIN");
		tenant.setValue("allusergroup", "GALL");
		tenant.setValue("newusergroup", "GNEW");
		try
		{
			tenants.save();
			fail("a taken database user id must be refused");
		}
		catch (MXApplicationException e)
		{
			assertEquals("tenantDbUserIdUnavailable", e.getErrorKey());
			assertEquals("The database user ID is already taken.", e.getMessage());
		}
		// The count stays at 3, so nothing was inserted; this relies on the tenant 6 rows of the
		// other test having been deleted.
		assertEquals(3L, ((Number) TestServer.sql("select count(*) from tenantreg")).longValue());
	}
}
