/*
 * Checks which work orders a user can see when the organization-level REPAIRFACILITY setting is
 * on, building users, groups, site and repair-facility authorisations with direct SQL and then
 * reading each user's WORKORDER set. The first test contrasts a combinable group limited to one
 * facility with an independent group authorised for all facilities. The second gives one user a
 * combinable group with both the all and the null flags plus an independent group on another site.
 * The wonums helper joins the visible work order numbers in wonum order, so one string assertion
 * covers the whole result.
 */
package psdi.app.repairfacility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Repair-facility restriction: with repair facilities on for the organization, a user sees the work
 * orders of the repair facilities its groups are authorised for.
 */
public class RepairFacilityRestrictionTest
{
	@Test
	public void usersSeeTheirRepairFacilities() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into site (siteid, orgid, description, active, siteuid) values ('H13RS', 'H13RORG', 'Repair site', 1, 16901)");
		// The ORG-level variable switches the restriction on for H13RORG only, leaving other
		// organizations unaffected.
		TestServer.sql("insert into maxvars (varname, varvalue, vartype, orgid, maxvarsid) values ('REPAIRFACILITY', '1', 'ORG', 'H13RORG', 16901)");
		for (String u : new String[] { "H13RF1", "H13RF2" })
		{
			// The ternary gives each of the two users its own uid, 16901 or 16902, reused for
			// person and maxuser.
			TestServer.sql("insert into person (personid, displayname, status, language, personuid) values (?, 'Repair user', 'ACTIVE', 'EN', ?)", u, u.equals("H13RF1") ? 16901 : 16902);
			TestServer.sql("insert into maxuser (userid, loginid, personid, status, maxuserid) values (?, ?, ?, 'ACTIVE', ?)", u, u.toLowerCase(), u, u.equals("H13RF1") ? 16901 : 16902);
		}
		// H13RF1: one repair facility of a combinable group; H13RF2: all of them, of an independent group
		TestServer.sql("insert into maxgroup (groupname, authallsites, authallgls, independent, repfacall, repfacnull, maxgroupid) values ('H13RFG1', 0, 0, 0, 0, 0, 16901), ('H13RFG2', 0, 0, 1, 1, 0, 16902)");
		TestServer.sql("insert into groupuser (groupname, userid, groupuserid) values ('H13RFG1', 'H13RF1', 16901), ('H13RFG2', 'H13RF2', 16902)");
		TestServer.sql("insert into siteauth (groupname, siteid, siteauthid) values ('H13RFG1', 'H13RS', 16901), ('H13RFG2', 'H13RS', 16902)");
		// Only H13RFG1 gets a per-facility grant, for RF-1; H13RFG2 relies on its repfacall flag
		// instead.
		TestServer.sql("insert into repfacauth (groupname, siteid, repairfacility, repfacauthid) values ('H13RFG1', 'H13RS', 'RF-1', 16901)");
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, repairfacility, repfacsiteid, workorderid) values "
				+ "('H13RW1', 'H13RS', 'H13RORG', 'WAPPR', 'RF-1', 'H13RS', 16901), ('H13RW2', 'H13RS', 'H13RORG', 'WAPPR', 'RF-2', 'H13RS', 16902), "
				+ "('H13RW3', 'H13RS', 'H13RORG', 'WAPPR', null, null, 16903)");

		SecurityService security = (SecurityService) server.lookup("SECURITY");
		UserInfo one = security.getUserInfoForUserId("H13RF1");
		// H13RF1 sees only the work order of its one authorised facility, RF-1.
		assertEquals("H13RW1", wonums(server, one));
		assertNotNull(RepairFacilityRestriction.getRepairFacilityLookupWhere(one));
		// All facilities but not the null one: RW1 and RW2 show, RW3 does not.
		assertEquals("H13RW1,H13RW2", wonums(server, security.getUserInfoForUserId("H13RF2")));
		// The system user gets no restriction clause at all, so its queries stay unfiltered.
		assertNull(RepairFacilityRestriction.getRepairFacilityRestrictionWhere("WORKORDER", server.getSystemUserInfo()));
	}

	/** All repair facilities and none of a combinable group, besides an independent group's site. */
	@Test
	public void combinableAllAndNullAddToIndependentSites() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into site (siteid, orgid, description, active, siteuid) values ('H13RS3', 'H13RORG3', 'Repair site', 1, 16903), ('H13RS4', 'H13RORG3', 'Other site', 1, 16904)");
		TestServer.sql("insert into maxvars (varname, varvalue, vartype, orgid, maxvarsid) values ('REPAIRFACILITY', '1', 'ORG', 'H13RORG3', 16903)");
		TestServer.sql("insert into person (personid, displayname, status, language, personuid) values ('H13RF3', 'Repair user', 'ACTIVE', 'EN', 16903)");
		TestServer.sql("insert into maxuser (userid, loginid, personid, status, maxuserid) values ('H13RF3', 'h13rf3', 'H13RF3', 'ACTIVE', 16903)");
		// H13RFG3 is combinable with repfacall and repfacnull both set on H13RS3; H13RFG4 is
		// independent and only covers H13RS4.
		TestServer.sql("insert into maxgroup (groupname, authallsites, authallgls, independent, repfacall, repfacnull, maxgroupid) values ('H13RFG3', 0, 0, 0, 1, 1, 16903), ('H13RFG4', 0, 0, 1, 0, 0, 16904)");
		TestServer.sql("insert into groupuser (groupname, userid, groupuserid) values ('H13RFG3', 'H13RF3', 16903), ('H13RFG4', 'H13RF3', 16904)");
		TestServer.sql("insert into siteauth (groupname, siteid, siteauthid) values ('H13RFG3', 'H13RS3', 16903), ('H13RFG4', 'H13RS4', 16904)");
		TestServer.sql("insert into workorder (wonum, siteid, orgid, status, repairfacility, repfacsiteid, workorderid) values "
				+ "('H13RX1', 'H13RS3', 'H13RORG3', 'WAPPR', 'RF-1', 'H13RS3', 16904), ('H13RX2', 'H13RS3', 'H13RORG3', 'WAPPR', null, null, 16905)");
		MboSetRemote wos = server.getMboSet("WORKORDER", ((SecurityService) server.lookup("SECURITY")).getUserInfoForUserId("H13RF3"));
		wos.setWhere("wonum like 'H13RX%'");
		// Both X1 (facility RF-1) and X2 (no facility) are expected: the independent group on
		// another site does not narrow what the combinable group grants on H13RS3.
		assertEquals(2, wos.count());
	}

	private static String wonums(MXServer server, UserInfo ui) throws Exception
	{
		MboSetRemote wos = server.getMboSet("WORKORDER", ui);
		wos.setWhere("wonum like 'H13RW%'");
		wos.setOrderBy("wonum");
		StringBuilder sb = new StringBuilder();
		// Reads rows until getMbo returns null past the end; the comma is added only before the
		// second and later numbers, so an empty set gives an empty string.
		for (int i = 0; wos.getMbo(i) != null; i++)
			sb.append(i > 0 ? "," : "").append(wos.getMbo(i).getString("wonum"));
		return sb.toString();
	}
}
