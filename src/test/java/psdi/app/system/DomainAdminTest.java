/*
 * Runs the MAXDOMAIN set of the test server and checks, by error key, which changes to domains and
 * their child rows are refused. Two static helpers do the shared work: domain points a set at one
 * domain id and returns its first row, and refused runs a lambda and expects an MXException with a
 * given key. Tests that need fixed domains insert them with raw SQL under fixed ids before they
 * open the set, so the first fetch reads them. Some length errors appear only when the set is
 * saved, not when the value is set.
 */
package psdi.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MAXTABLEDomainInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * Domain administration (MaxDomain, MaxTableDomainSet, FldMaxDomainDomainType): internal domains
 * are read-only, domains in use can not be deleted, values must fit the length of the type (also
 * values added to a saved domain), and a saved ALN value or table where clause binds at once.
 */
public class DomainAdminTest
{
	/**
	 * Reuses the caller's set, so rows fetched from it earlier belong to the old query once the
	 * reset has run; with no matching row the result is whatever getMbo(0) yields.
	 */
	private static MboRemote domain(MboSetRemote domains, String id) throws Exception
	{
		domains.setWhere("domainid = '" + id + "'");
		// reset re-runs the query, so the new where clause applies before getMbo(0) reads the row.
		domains.reset();
		return domains.getMbo(0);
	}

	/**
	 * Passes only if the action throws an MXException with exactly this key. If the action
	 * completes, fail throws an AssertionError, which is not an MXException and so escapes the
	 * catch; any other exception type also propagates and fails the test.
	 */
	private static void refused(String key, Action action) throws Exception
	{
		try
		{
			action.run();
			fail(key + " expected");
		}
		catch (MXException e)
		{
			assertEquals(key, e.getErrorKey());
		}
	}

	/**
	 * Exists so lambdas passed to refused may throw checked exceptions, which Runnable does not
	 * allow.
	 */
	interface Action
	{
		void run() throws Exception;
	}

	@Test
	public void internalDomainsAreReadOnlyAndValuesFitTheLength() throws Exception
	{
		MXServer server = TestServer.get();
		MboSetRemote domains = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo());
		MboRemote types = domain(domains, "DOMTYPE");
		// On the internal domain DOMTYPE the length field is refused with readonly, and the delete
		// with CannotDeleteInternalDomain.
		refused("readonly", () -> types.setValue("length", 20));
		refused("CannotDeleteInternalDomain", () -> types.delete());
		MboRemote objects = domain(domains, "MAXOBJECTNAME");
		// Under an internal domain the add call itself is refused, before any field of the new
		// table row is set.
		refused("CannnotModifyInternalDomain", () -> objects.getMboSet("MAXTABLEDOMAIN").add());

		MboRemote dom = domains.add();
		dom.setValue("domainid", "H18SHORT");
		dom.setValue("domaintype", "ALN");
		// Once domaintype is ALN the scale field is read-only, so this refusal comes as soon as
		// the type is set.
		refused("readonly", () -> dom.setValue("scale", 2));
		dom.setValue("maxtype", "UPPER");
		dom.setValue("length", 3);
		// LONGER has six characters against a length of 3; setting the value is accepted, and the
		// mismatch only shows at save as lengthScaleError.
		dom.getMboSet("ALNDOMAINVALUE").add().setValue("value", "LONGER");
		refused("lengthScaleError", () -> domains.save());
	}

	@Test
	public void aSavedValueBindsAtOnceAndAUsedDomainStays() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		// The non-persistent attribute H18COLOUR of KPIHISTPARAM names the domain of the same id,
		// so values set on it are checked against that domain once the domain is saved.
		TestServer.sql("insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent, domainid, title, maxattributeid)"
				+ " values ('KPIHISTPARAM', 'H18COLOUR', 18, 'UPPER', 10, 0, 'H18COLOUR', 'Colour', 10901)");
		MboSetRemote domains = server.getMboSet("MAXDOMAIN", ui);
		MboRemote dom = domains.add();
		dom.setValue("domainid", "H18COLOUR");
		dom.setValue("domaintype", "ALN");
		dom.setValue("maxtype", "UPPER");
		dom.setValue("length", 10);
		dom.getMboSet("ALNDOMAINVALUE").add().setValue("value", "RED");
		domains.save();

		MboRemote param = server.getMboSet("KPIHISTPARAM", ui).add();
		param.setValue("H18COLOUR", "RED");
		// BLUE is not yet a value of the saved domain, so it is refused with notvalid while RED
		// passes.
		refused("notvalid", () -> param.setValue("H18COLOUR", "BLUE"));

		MboRemote saved = domain(server.getMboSet("MAXDOMAIN", ui), "H18COLOUR");
		// BLUE is added through a freshly fetched row of the saved domain; once that set is saved,
		// a new KPIHISTPARAM row accepts BLUE with no explicit reload.
		saved.getMboSet("ALNDOMAINVALUE").add().setValue("value", "BLUE");
		saved.getThisMboSet().save();
		server.getMboSet("KPIHISTPARAM", ui).add().setValue("H18COLOUR", "BLUE");

		// The attribute row still names this domain, so the delete is refused.
		refused("cannotDeleteDomainRefExists", () -> saved.delete());
	}

	@Test
	public void changedChildrenOfASavedDomainAreCheckedAndReloaded() throws Exception
	{
		MXServer server = TestServer.get();
		// Three saved domains with fixed sizes: DAYSDOM ALN of 5 characters, RATEDOM numeric of 5
		// digits with scale 2, and USERSDOM a table domain whose row is inserted next.
		TestServer.sql("insert into maxdomain (domainid, domaintype, maxtype, length, scale, internal, maxdomainid) values "
				+ "('DAYSDOM', 'ALN', 'ALN', 5, 0, 0, 27601), ('RATEDOM', 'NUMERIC', 'DECIMAL', 5, 2, 0, 27602), ('USERSDOM', 'MAXTABLE', 'UPPER', 30, 0, 0, 27603)");
		TestServer.sql("insert into maxtabledomain (domainid, objectname, validtnwhereclause, maxtabledomainid) values ('USERSDOM', 'MAXUSER', 'userid = :userid', 27603)");
		MboSetRemote domains = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo());
		// WEEKEND has seven characters against DAYSDOM's 5, so the save that follows is refused.
		domain(domains, "DAYSDOM").getMboSet("ALNDOMAINVALUE").add().setValue("value", "WEEKEND");
		refused("lengthScaleError", () -> domains.save());
		// With length 5 and scale 2 the largest value is 999.99; 1234.57 has four digits before
		// the point, so the save is refused again.
		domain(domains, "RATEDOM").getMboSet("NUMDOMAINVALUE").add().setValue("value", 1234.57);
		refused("lengthScaleError", () -> domains.save());

		// Saving a new where clause on the existing table row must also update the domain info
		// that the data dictionary returns, as the next assert reads it.
		domain(domains, "USERSDOM").getMboSet("MAXTABLEDOMAIN").getMbo(0).setValue("validtnwhereclause", "personid = :userid");
		domains.save();
		assertEquals("personid = :userid", ((MAXTABLEDomainInfo) server.getMaximoDD().getDomainInfo("USERSDOM")).getValidationWhere(null));
	}

	@Test
	public void aValueReplacingADeletedOneIsChecked() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into maxdomain (domainid, domaintype, maxtype, length, scale, internal, maxdomainid) values ('ZOODOM', 'ALN', 'ALN', 4, 0, 0, 35201)");
		TestServer.sql("insert into alndomain (domainid, value, alndomainid) values ('ZOODOM', 'CAT', 35201)");
		MboSetRemote domains = server.getMboSet("MAXDOMAIN", server.getSystemUserInfo());
		MboSetRemote values = domain(domains, "ZOODOM").getMboSet("ALNDOMAINVALUE");
		// Deleting CAT and then adding WALLABY (seven characters, length 4) in the same child set:
		// the new value is still checked at save even though it follows a deleted row.
		values.getMbo(0).delete();
		values.addAtEnd().setValue("value", "WALLABY");
		refused("lengthScaleError", () -> domains.save());
	}
}
