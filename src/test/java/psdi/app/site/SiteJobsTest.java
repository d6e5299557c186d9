/*
 * Builds a site under a seeded organization and checks what saving it creates, what the site
 * service returns, that a saved site cannot be deleted, and which sites a restricted user sees.
 * Sites must be added through the organization's SITE relationship; the order of steps matters
 * because the service lookups and the delete refusal depend on the earlier save. The second half
 * seeds more sites, a user and a group with direct SQL and compares the user's SITE set with the
 * system user's.
 */
package psdi.app.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Sites: a new site under an organization gets its settings, priority rows, HOLDING location and
 * safety lexicon rows; saved sites stay; a user sees only the active sites of its groups; the site
 * service answers from its cache.
 */
public class SiteJobsTest
{
	/**
	 * The table name is concatenated while the site id is bound, so only literal table names
	 * belong here.
	 */
	private static long count(String table, String siteId) throws Exception
	{
		return ((Number) TestServer.sql("select count(*) from " + table + " where siteid = ?", siteId)).longValue();
	}

	@Test
	public void createsSitesUnderAnOrganizationAndLimitsThemToTheUsersGroups() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo system = server.getSystemUserInfo();
		TestServer.sql("insert into organization (orgid, description, active, itemsetid, companysetid, organizationid) values ('H15ORG', 'Org', 1, 'ITEMS1', 'COMP1', 10901)");
		try
		{
			// A SITE set with no organization as owner refuses to add a row.
			server.getMboSet("SITE", system).add();
			fail("site added without an organization");
		}
		catch (MXApplicationException e)
		{
			assertEquals("orgNotParent", e.getErrorKey());
		}

		MboSetRemote orgs = server.getMboSet("ORGANIZATION", system);
		orgs.setWhere("orgid = 'H15ORG'");
		MboSetRemote sites = orgs.getMbo(0).getMboSet("SITE");
		// A site added through the organization's relationship takes its orgid and starts active.
		MboRemote site = sites.add();
		assertEquals("H15ORG", site.getString("orgid"));
		assertTrue(site.getBoolean("active"));
		site.setValue("siteid", "H15S1");
		site.setValue("description", "First site");
		// Saving the organization set saves the child site, which is expected to create 2 maxvars,
		// 2 pricalc, 2 workpriority and 1 safetylexicon rows plus a HOLDING location named after
		// the site.
		orgs.save();
		assertEquals(2L, count("maxvars", "H15S1"));
		assertEquals(2L, count("pricalc", "H15S1"));
		assertEquals(2L, count("workpriority", "H15S1"));
		assertEquals(1L, count("safetylexicon", "H15S1"));
		assertEquals("HOLDING", TestServer.sql("select type from locations where siteid = 'H15S1' and location = 'H15S1'"));

		SiteServiceRemote service = (SiteServiceRemote) server.lookup("SITE");
		assertEquals("H15ORG", service.getOrgForSite("H15S1", system));
		assertTrue(service.orgHasASite("H15ORG"));
		assertEquals("ITEMS1", service.getItemSetIdForOrg(system, "H15ORG"));
		assertEquals("COMP1", service.getCompanySetIdForOrg(system, "H15ORG"));

		MboSetRemote saved = server.getMboSet("SITE", system);
		saved.setWhere("siteid = 'H15S1'");
		try
		{
			// Once saved, a site cannot be deleted.
			saved.getMbo(0).delete();
			fail("saved site deleted");
		}
		catch (MXApplicationException e)
		{
			assertEquals("attemptedToDeleteSite", e.getErrorKey());
		}

		// H15S2 is inactive and H15S3 is active but outside the user's group.
		TestServer.sql("insert into site (siteid, orgid, description, active, siteuid) values ('H15S2', 'H15ORG', 'Closed', 0, 10902), ('H15S3', 'H15ORG', 'Other', 1, 10903)");
		TestServer.sql("insert into person (personid, displayname, status, language, personuid) values ('H15USER', 'Site user', 'ACTIVE', 'EN', 10901)");
		TestServer.sql("insert into maxuser (userid, loginid, personid, status, maxuserid) values ('H15USER', 'h15user', 'H15USER', 'ACTIVE', 10901)");
		TestServer.sql("insert into maxgroup (groupname, description, authallsites, authallgls, maxgroupid) values ('H15GRP', 'Site group', 0, 0, 10901)");
		TestServer.sql("insert into groupuser (groupname, userid, groupuserid) values ('H15GRP', 'H15USER', 10901)");
		TestServer.sql("insert into siteauth (groupname, siteid, siteauthid) values ('H15GRP', 'H15S1', 10901), ('H15GRP', 'H15S2', 10902)");
		UserInfo user = ((SecurityService) server.lookup("SECURITY")).getUserInfoForUserId("H15USER");
		MboSetRemote seen = server.getMboSet("SITE", user);
		// H15S2 is authorised but inactive and H15S3 is active but not authorised, so only H15S1
		// remains.
		assertEquals(1, seen.count());
		assertEquals("H15S1", seen.getMbo(0).getString("siteid"));
		MboSetRemote all = server.getMboSet("SITE", system);
		all.setWhere("orgid = 'H15ORG'");
		// The system user sees H15S1 and H15S3 but not the inactive H15S2.
		assertEquals(2, all.count());
		assertFalse(all.getMbo(0).getString("siteid").equals("H15S2"));
	}
}
