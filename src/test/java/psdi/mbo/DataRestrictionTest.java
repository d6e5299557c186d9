/*
 * Sets up two domains, two conditions and two security restrictions by SQL, reloads
 * DataRestrictionCache, and then reads MAXDOMAIN as the system user. The first test checks the row
 * filter and the per-record read-only lock. The second checks that group restrictions without a
 * condition leave rows in place. Each finally block deletes only its restriction rows and reloads
 * the cache, so later tests run unrestricted.
 */
package psdi.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXAccessException;

/**
 * Data restrictions (SECURITYRESTRICT) with their conditions (CONDITION), read through
 * DataRestrictionCache: a qualified row restriction limits the rows a set fetches, a read-only
 * attribute restriction locks the attribute of the mbos its condition holds for.
 */
public class DataRestrictionTest
{
	@Test
	public void restrictionsApplyWithTheirConditions() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		TestServer.sql("insert into maxdomain (domainid, domaintype, maxtype, length, internal, maxdomainid) values ('T8ONE', 'ALN', 'ALN', 8, 0, 90801)");
		TestServer.sql("insert into maxdomain (domainid, domaintype, maxtype, length, internal, maxdomainid) values ('T8TWO', 'NUMERIC', 'INTEGER', 8, 0, 90802)");
		// T8USER is a plain where fragment used to qualify rows. T8ALN uses a :domaintype bind
		// that is evaluated against each mbo.
		TestServer.sql("insert into condition (conditionnum, expression, conditionid) values ('T8USER', 'internal = 0', 90801)");
		TestServer.sql("insert into condition (conditionnum, expression, conditionid) values ('T8ALN', ':domaintype = ''ALN''', 90802)");
		// An OBJECT restriction of type QUALIFIED tied to T8USER limits which MAXDOMAIN rows a set
		// fetches.
		TestServer.sql("insert into securityrestrict (objectname, restriction, type, conditionnum, securityrestrictid) values ('MAXDOMAIN', 'QUALIFIED', 'OBJECT', 'T8USER', 90801)");
		// An ATTRIBUTE restriction of type READONLY on DESCRIPTION applies only to domains for
		// which T8ALN holds.
		TestServer.sql("insert into securityrestrict (objectname, attributename, restriction, type, conditionnum, securityrestrictid) values ('MAXDOMAIN', 'DESCRIPTION', 'READONLY', 'ATTRIBUTE', 'T8ALN', 90802)");
		server.reloadMaximoCache("DataRestrictionCache", false);
		try
		{
			MboSetRemote doms = server.getMboSet("MAXDOMAIN", ui);
			doms.setWhere("domainid in ('DOMTYPE', 'T8ONE', 'T8TWO')");
			// "T8ONE" sorts before "T8TWO", so index 0 is the ALN domain and index 1 is the
			// numeric one.
			doms.setOrderBy("domainid");
			// Of the three ids queried, DOMTYPE is the one expected to be filtered out, leaving
			// T8ONE and T8TWO.
			assertEquals(2, doms.count());
			// T8TWO is NUMERIC, so T8ALN is false and its description can be changed.
			doms.getMbo(1).setValue("description", "Numbers");
			try
			{
				// T8ONE is ALN, so the condition holds and the attribute is locked.
				doms.getMbo(0).setValue("description", "Letters");
				fail("description of an ALN domain is read only");
			}
			catch (MXAccessException e)
			{
				assertEquals("readonly", e.getErrorKey());
			}
		}
		finally
		{
			TestServer.sql("delete from securityrestrict where securityrestrictid in (90801, 90802)");
			server.reloadMaximoCache("DataRestrictionCache", false);
		}
	}

	@Test
	public void groupRestrictionsWithoutConditionLeaveTheRows() throws Exception
	{
		MXServer server = TestServer.get();
		// Both rows go in through one multi-row insert, one for each group, and neither has a
		// condition number.
		TestServer.sql("insert into securityrestrict (groupname, objectname, restriction, type, securityrestrictid) values ('MAXADMIN', 'MAXDOMAIN', 'QUALIFIED', 'OBJECT', 90803), ('MAXEVERYONE', 'MAXDOMAIN', 'QUALIFIED', 'OBJECT', 90804)");
		server.reloadMaximoCache("DataRestrictionCache", false);
		try
		{
			MboSetRemote doms = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo());
			doms.setWhere("domainid = 'DOMTYPE'");
			// DOMTYPE is still counted, so these restrictions remove no rows.
			assertEquals(1, doms.count());
		}
		finally
		{
			TestServer.sql("delete from securityrestrict where securityrestrictid in (90803, 90804)");
			server.reloadMaximoCache("DataRestrictionCache", false);
		}
	}
}
