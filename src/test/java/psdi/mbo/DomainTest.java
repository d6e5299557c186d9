package psdi.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXAccessException;
import psdi.util.MXException;

/**
 * Domains and field classes that the dictionary binds (MAXATTRIBUTE.DOMAINID, CLASSNAME)
 * check setValue; a value outside the domain is refused with its MAXMESSAGES text.
 */
public class DomainTest
{
	@Test
	public void valuesOutsideTheirDomainsAreRefused() throws Exception
	{
		MXServer server = TestServer.get();
		MboRemote dom = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo()).add();
		dom.setValue("domaintype", "NUMERIC");  // opens MAXTYPE, LENGTH and SCALE of the new domain
		refused(dom, "maxtype", "NUMBER");   // ALN domain MAXTYPE
		dom.setValue("maxtype", "alN");
		assertEquals("ALN", dom.getString("maxtype"));
		refused(dom, "scale", "3");          // numeric domain DOMSCALE: 0, 2, 4
		dom.setValue("scale", 2);
		refused(dom, "length", "255");       // numeric range DOMLENGTH: 1-254, 256-4096 by 256
		dom.setValue("length", 512);
		refused(dom, "domaintype", "LIST");  // synonym domain DOMTYPE

		MboRemote attr = server.getMboSet("MAXATTRIBUTE", server.getSystemUserInfo()).add();
		refused(attr, "objectname", "NOSUCHOBJECT"); // table domain MAXOBJECTNAME
		attr.setValue("objectname", "maxdomain");
		assertEquals("MAXDOMAIN", attr.getString("objectname"));
		attr.setValue("domainid", "LOGLEVEL");        // crossover domain DOMAINLINK copies type and length
		assertEquals("UPPER", attr.getString("maxtype"));
		assertEquals(10, attr.getInt("length"));

		MboRemote tableDomain = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo()).add();
		tableDomain.setValue("domaintype", "MAXTABLE");
		MboRemote table = tableDomain.getMboSet("MAXTABLEDOMAIN").add(); // table rows are added under their domain
		refused(table, "objectname", "NOSUCHOBJECT"); // field class FldMaxTableDomainTbName
		MboRemote prop = server.getMboSet("MAXPROP", server.getSystemUserInfo()).add();
		prop.setValue("globalonly", true);            // FldMaxPropGlobalOnly.action locks INSTANCEONLY
		try
		{
			prop.setValue("instanceonly", true);
			fail("instanceonly was set beside globalonly");
		}
		catch (MXAccessException e)
		{
			assertEquals("readonly", e.getErrorKey());
		}
	}

	private static void refused(MboRemote mbo, String attribute, String value) throws Exception
	{
		String before = mbo.getString(attribute);
		try
		{
			mbo.setValue(attribute, value);
			fail(value + " was taken for " + attribute);
		}
		catch (MXException e)
		{
			assertEquals("notvalid", e.getErrorKey());
			assertEquals(attribute.toUpperCase() + ": the value " + value.toUpperCase() + " is not valid.", e.getMessage().replaceAll("^BMXZZ0001E - ", ""));
		}
		assertEquals(before, mbo.getString(attribute));
	}

	@Test
	public void aSiteSynonymComesBeforeTheOrgOne() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into synonymdomain (domainid, maxvalue, value, defaults, orgid, siteid, synonymdomainid) values ('T3SYN', 'ORG', 'X', 1, 'EAGLENA', null, 90301), ('T3SYN', 'SITE', 'X', 0, 'EAGLENA', 'BEDFORD', 90302)");
		Translate t = new Translate();
		psdi.security.ConnectionKey key = server.getDBManager().getSystemConnectionKey();
		try
		{
			t.load(server.getDBManager().getConnection(key));
		}
		finally
		{
			server.getDBManager().freeConnection(key);
		}
		assertEquals("SITE", t.toInternalString("T3SYN", "X", "BEDFORD", "EAGLENA"));
		assertEquals("ORG", t.toInternalString("T3SYN", "X", "NASHUA", "EAGLENA"));
	}
}
