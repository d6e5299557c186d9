/*
 * Creates time-zone rules through the mxtimezonerule REST resource and expects a 400 with a
 * specific message for each bad process, object, relationship path or site, and a 201 for a valid
 * global rule and a valid site rule. It then gives the admin user a default site and asks
 * TimeZoneUtil which zone applies for two org/site pairs. The rows seeded first (sites, the
 * USERTIME/MAXUSER pair, the DEFSITE and PERSON relationships, and two record time zones) must
 * exist before the POSTs and the lookups, because both the validation and the resolution read
 * them.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.app.timezone.util.TimeZoneUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * Time-zone rules: created over HTTP with their process, object, relationship paths and site
 * checked; TimeZoneUtil picks the site rule before the global one and follows its relationships
 * to the record's time zone.
 */
public class TimeZoneRuleTest
{
	/**
	 * Accept header for the GET that reads the created rule back as JSON.
	 */
	private static final String JSON = "Accept:application/json";
	private static final String BODY = "Content-Type:application/json";

	/**
	 * Builds the JSON body by string concatenation with no escaping, so the values must not
	 * contain quotes. A null site leaves out siteid, which makes the rule global.
	 */
	private static Http rule(String name, String process, String object, String rels, String site) throws Exception
	{
		return Http.call("POST", "os/mxtimezonerule", "{\"spi:timezonename\":\"" + name + "\",\"spi:process\":\"" + process + "\",\"spi:objectname\":\""
			+ object + "\",\"spi:procrule\":\"" + rels + "\"" + (site == null ? "" : ",\"spi:siteid\":\"" + site + "\"") + "}", BODY);
	}

	/**
	 * The response body doubles as the assertion message, so a wrong status or a missing message
	 * shows the server's full answer.
	 */
	private static void refused(Http answer, String message)
	{
		assertEquals(answer.body, 400, answer.status);
		assertTrue(answer.body, answer.body.contains(message));
	}

	@Test
	public void validatesRulesAndPicksTheSiteRuleBeforeTheGlobalOne() throws Exception
	{
		TestServer.sql("insert into site (siteid, orgid, description, siteuid) values ('TZBED', 'TZNA', 'Bedford', 8901), ('TZTOK', 'TZJP', 'Tokyo', 8902)");
		TestServer.sql("insert into procobj (process, objectname, procobjid) values ('USERTIME', 'MAXUSER', 8901)");
		TestServer.sql("insert into procrule (procrule, procruleid) values ('DEFSITE', 8901), ('PERSON', 8902)");
		TestServer.sql("insert into recordtimezone (objectname, objectid, timezone, recordtimezoneid) values ('SITE', 8901, 'America/New_York', 8901), ('PERSON', 1, 'Europe/Berlin', 8902)");

		refused(rule("TZBAD1", "NOPROCESS", "MAXUSER", "DEFSITE", null), "PROCESS: the value NOPROCESS is not valid.");
		refused(rule("TZBAD2", "USERTIME", "CRONTASKPARAM", "DEFSITE", null), "OBJECTNAME: the value CRONTASKPARAM is not valid.");
		// For a one-step path, the expected text names the unknown step itself as the owner.
		refused(rule("TZBAD3", "USERTIME", "MAXUSER", "NOSUCHREL", null), "NOSUCHREL is not a relationship of NOSUCHREL (process USERTIME, object MAXUSER).");
		// Each step of a dotted path is resolved in turn. DEFSITE leads to SITE, and NOSUCH is
		// then refused as a relationship of SITE.
		refused(rule("TZBAD4", "USERTIME", "MAXUSER", "DEFSITE.NOSUCH", null), "NOSUCH is not a relationship of SITE (process USERTIME, object MAXUSER).");
		// NOSITE is not among the seeded sites.
		refused(rule("TZBAD5", "USERTIME", "MAXUSER", "PERSON", "NOSITE"), "SITEID: the value NOSITE is not valid.");
		assertEquals(201, rule("TZGLOBAL", "USERTIME", "MAXUSER", "DEFSITE", null).status);
		Http site = rule("TZBEDFORD", "USERTIME", "MAXUSER", "PERSON", "TZBED");
		assertEquals(site.body, 201, site.status);
		// The Location header is absolute, so cutting off Http.base() leaves the path Http.get
		// expects. The org TZNA was never sent; it comes from site TZBED's row.
		assertEquals("TZNA", Http.get(site.header("Location").substring(Http.base().length()) + "?oslc.select=*", JSON).json().get("spi:orgid"));

		MXServer server = TestServer.get();
		MboSetRemote users = server.getMboSet("MAXUSER", server.getSystemUserInfo());
		users.setWhere("userid = 'MAXADMIN'");
		MboRemote user = users.getMbo(0);
		// The default site is changed only on the in-memory record, and nothing saves it. The
		// lookups below therefore see the unsaved value through the record passed in.
		user.setValue("defsite", "TZBED", 11L);
		// the site rule follows PERSON to the person's time zone; elsewhere the global rule DEFSITE
		assertEquals("Europe/Berlin", TimeZoneUtil.getTimeZoneUsingRule(user, "USERTIME", "TZNA", "TZBED"));
		// TZTOK has no rule of its own, so the global DEFSITE rule applies. It follows the user's
		// default site TZBED (siteuid 8901) to the SITE time zone row 8901, which is
		// America/New_York.
		assertEquals("America/New_York", TimeZoneUtil.getTimeZoneUsingRule(user, "USERTIME", "TZJP", "TZTOK"));
	}
}
