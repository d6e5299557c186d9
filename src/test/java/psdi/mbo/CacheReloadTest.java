/*
 * Shows that rows written straight to the dictionary, message, condition and lookup-map tables
 * stay unseen until reloadMaximoCache is called with that cache's name. Each step inserts or
 * updates by SQL, checks the stale answer where it matters, reloads, and checks the fresh one. The
 * second test reads a message with no language and asks for a title on an object the dictionary
 * lacks.
 */
package psdi.mbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.common.condition.MaxConditionCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The caches loaded at start see rows added later once they are reloaded by name:
 * dictionary and domains, multi-language titles, messages, conditions, lookup maps.
 */
public class CacheReloadTest
{
	@Test
	public void cachesReloadByName() throws Exception
	{
		MXServer server = TestServer.get();
		UserInfo ui = server.getSystemUserInfo();
		TestServer.sql("insert into maxattribute (objectname, attributename, attributeno, maxtype, length, persistent, title, maxattributeid)"
				+ " values ('MAXDOMAIN', 'T4NOTE', 200, 'ALN', 20, 0, 'Note', 90401)");
		TestServer.sql("insert into maxdomain (domainid, domaintype, maxtype, length, maxdomainid) values ('T4DOM', 'ALN', 'ALN', 10, 90401)");
		// The attribute row exists but the dictionary has not read it yet.
		assertNull(server.getMaximoDD().getMboSetInfo("MAXDOMAIN").getMboValueInfo("T4NOTE"));
		server.reloadMaximoCache("MAXIMODD", false);
		assertNotNull(server.getMaximoDD().getMboSetInfo("MAXDOMAIN").getMboValueInfo("T4NOTE"));
		// After the MAXIMODD reload, the new ALN domain is resolved to ALNDomainInfo.
		assertTrue(server.getMaximoDD().getDomainInfo("T4DOM") instanceof ALNDomainInfo);

		// This reference is taken before the reloads, and the later title checks read through it.
		// They pass only if a reload changes what this same object returns.
		MaximoMLDD ml = MaximoMLDDFactory.getInstance().getCache();
		// The MLDD reload comes after the dictionary reload, so the title of the new attribute is
		// available.
		server.reloadMaximoCache("MAXIMOMLDD", false);
		assertEquals("Note", ml.getMboValueInfoStatic(ui, "MAXDOMAIN", "T4NOTE").getTitle());
		TestServer.sql("update maxattribute set title = 'Remark' where attributename = 'T4NOTE'");
		server.reloadMaximoCache("MAXIMOMLDD", false);
		assertNotNull(ml.getLangCache(ui.getLangCode()).get("MAXDOMAIN"));
		assertEquals("Remark", ml.getMboValueInfoStatic(ui, "MAXDOMAIN", "T4NOTE").getTitle());

		TestServer.sql("insert into maxmessages (msggroup, msgkey, value, maxmessagesid) values ('t4', 'hello', 'Hello', 90401)");
		// A key not yet cached is found without a reload, but the changed value at the next steps
		// appears only after MAXMESSAGECACHE is reloaded.
		assertEquals("Hello", server.getMaxMessageCache().getMessage("t4", "hello").getMessage());
		TestServer.sql("update maxmessages set value = 'Good day' where msggroup = 't4'");
		server.reloadMaximoCache("MAXMESSAGECACHE", false);
		assertEquals("Good day", server.getMaxMessageCache().getMessage("t4", "hello").getMessage());

		// The doubled quotes are SQL escapes, so the stored expression is :maxtype = 'ALN'. The
		// :maxtype is resolved against the mbo being evaluated.
		TestServer.sql("insert into condition (conditionnum, expression, conditionid) values ('T4COND', ':maxtype = ''ALN''', 90401)");
		// The unsaved MAXDOMAIN mbo only serves as the subject of the condition. NOACCESSCHECK
		// keeps field access rules from blocking the set.
		MboRemote dom = server.getMboSet("MAXDOMAIN", ui).add();
		dom.setValue("maxtype", "ALN", MboConstants.NOACCESSCHECK);
		MaxConditionCache cc = server.getConditionCache();
		assertTrue(cc.get("T4COND").evaluateCondition(dom, null));
		TestServer.sql("update condition set expression = ':maxtype = ''UPPER''' where conditionnum = 'T4COND'");
		// It is still true after the update because the cached expression is used. It flips only
		// after the MaxConditionCache reload.
		assertTrue(dom.evaluateCondition("T4COND"));
		server.reloadMaximoCache("MaxConditionCache", false);
		assertFalse(dom.evaluateCondition("T4COND"));

		// The cache is fetched before the insert, and the reload must make the new mapping visible
		// through this same object.
		MaxLookupMapCache lm = (MaxLookupMapCache) server.getFromMaximoCache("LookupKeyMap");
		TestServer.sql("insert into maxlookupmap (target, lookupattr, source, targetattr, sourcekey, maxlookupmapid)"
				+ " values ('MAXATTRIBUTE', 'DOMAINID', 'MAXDOMAIN', 'DOMAINID', 'DOMAINID', 90401)");
		server.reloadMaximoCache("LookupKeyMap", false);
		Object[] map = lm.get("MAXATTRIBUTE", "MAXDOMAIN", "DOMAINID");
		// The first entry of the result is itself an array, and index 1 of it is expected to hold
		// the DOMAINID attribute.
		assertEquals("DOMAINID", ((Object[]) map[0])[1]);
	}

	@Test
	public void messageWithoutLanguageAndTitleOfObjectWithoutAttributes() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into maxmessages (msggroup, msgkey, value, maxmessagesid) values ('t4b', 'bye', 'Bye', 90402)");
		// A null language still yields the message text, and the cache then reports itself loaded.
		assertEquals("Bye", server.getMessage("t4b", "bye", null));
		assertTrue(MaxMessageCacheFactory.getInstance().isLoaded());
		// An object the dictionary does not know gives null, not an exception.
		assertNull(MaximoMLDDFactory.getInstance().getCache().getMboValueInfoStatic(server.getSystemUserInfo(), "T4NOOBJ", "X"));
	}
}
