/*
 * Provokes a series of errors, both through the business objects of a running TestServer and
 * through the REST API, and compares each message with its expected text. raised turns an action
 * into the MXException it throws. A final loop checks that a message text exists at all for keys
 * raised in other code.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The messages the code raises show their text with the
 * values passed, not their key or an unfilled placeholder.
 */
public class MessageTextTest
{
	/**
	 * A Runnable that may throw checked exceptions, so lambdas that call remote methods fit.
	 */
	interface Action
	{
		void run() throws Exception;
	}

	/**
	 * Returns the MXException the action throws; any other exception passes through, and an action
	 * that throws nothing fails the test with an AssertionError.
	 */
	private static MXException raised(Action action) throws Exception
	{
		try
		{
			action.run();
		}
		catch (MXException e)
		{
			return e;
		}
		throw new AssertionError("no error");
	}

	@Test
	public void messagesShowTheirTextsWithTheValuesPassed() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		MboSetRemote domains = server.getMboSet("MAXDOMAIN", ui);
		// A new, unsaved domain row, used first for the unknown attribute and later, once filled
		// in, for the length check.
		MboRemote dom = domains.add();
		assertEquals("Object MAXDOMAIN has no attribute NOSUCH.", raised(() -> dom.getString("NOSUCH")).getMessage());
		assertEquals("There is no cache NOSUCH.", raised(() -> server.reloadMaximoCache("NOSUCH", true)).getMessage());
		assertEquals("There is no service NOSUCH.", raised(() -> server.lookup("NOSUCH")).getMessage());
		MboRemote task = server.getMboSet("CRONTASKINSTANCE", ui).getMbo(0);
		assertEquals("The value someday is not a valid date.", raised(() -> task.setValue("RELOADREQTIME", "someday", 2L)).getMessage());

		// a value too long for the domain: the check names the length
		dom.setValue("domainid", "SHORTDOM");
		dom.setValue("domaintype", "ALN");
		dom.setValue("maxtype", "ALN");
		// Length 3 against the 6 characters of LONGER makes the save fail.
		dom.setValue("length", 3);
		dom.getMboSet("ALNDOMAINVALUE").add().setValue("value", "LONGER");
		MXException tooLong = raised(() -> domains.save());
		// The save raises its own error; the text of the failed check is in its detail.
		assertEquals("The value LONGER is too long for length 3.", ((MXException) tooLong.getDetail()).getMessage());

		// a usage URI used twice across the saved queries
		TestServer.sql("insert into oslcquery (intobjectname, app, clausename, usage, oslcqueryid) values ('USAGEOS', 'CRONTASK', 'USAGEA', 'dupusage', 27001), ('USAGEOS', 'CRONTASK', 'USAGEB', 'dupusage', 27002)");
		try
		{
			MboSetRemote queries = server.getMboSet("OSLCQUERY", ui);
			queries.setWhere("intobjectname = 'USAGEOS'");
			// reset fetches the set with the where just given, so validate sees both rows.
			queries.reset();
			assertEquals("The usage URI dupusage is used more than once.", raised(() -> queries.validate()).getMessage());
		}
		finally
		{
			// Deleted in finally so the duplicate rows do not remain after the test, whether it
			// passes or fails.
			TestServer.sql("delete from oslcquery where intobjectname = 'USAGEOS'");
		}

		// a stable set that is gone: 410 with its text
		Http gone = Http.get("os/mxdomain?stableId=GONESET&pageno=2", "Accept:application/json");
		assertEquals(410, gone.status);
		// The body must carry the message text, not the raw key pagegone.
		assertFalse(gone.body, gone.body.contains("pagegone"));

		// Group and key pairs whose messages are raised elsewhere; this loop checks only that each
		// one has a text.
		String[][] raisedElsewhere = { { "system", "major" }, { "system", "remoteexception" }, { "system", "remote" },
			{ "system", "abstractldapsynchronizer01" }, { "oslc", "invalidjsontype" }, { "parse", "parseError" },
			{ "tenantreg", "invalidTenantDbUserIdName" }, { "configdb", "verifydomain" }, { "configdb", "verifyapp" },
			{ "configdb", "NOAPPMAINTABLE" }, { "configdb", "chkworkflowloop" }, { "configdb", "checkWogenTable" } };
		for (String[] key : raisedElsewhere)
		{
			String text = new MXApplicationException(key[0], key[1]).getMessage();
			// With no text, getMessage returns group#key, e.g. system#major, which fails the test.
			if (text.equals(key[0] + "#" + key[1]))
				fail("no text for " + text);
		}
	}
}
