package psdi.app.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.MaxLookupMapCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXException;

/**
 * Lookup key maps: the source key must be an attribute of the source object and the target
 * attribute one of the target object; the saved map is in the LookupKeyMap cache at once, and a
 * deleted one leaves it.
 */
public class LookupMapTest
{
	private static void refused(MboRemote map, String attribute, String value) throws Exception
	{
		try
		{
			map.setValue(attribute, value);
			fail(attribute + " " + value + " accepted");
		}
		catch (MXException e)
		{
			// not an attribute of the object
		}
	}

	@Test
	public void checksKeysAndReloadsTheCache() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into maxattributecfg (objectname, attributename, maxattributecfgid) values ('SITE', 'SITEID', 10901), ('MAXUSER', 'DEFSITE', 10902)");
		MboSetRemote maps = server.getMboSet("MAXLOOKUPMAP", server.getSystemUserInfo());
		MboRemote map = maps.add();
		map.setValue("target", "MAXUSER");
		map.setValue("lookupattr", "DEFSITE");
		map.setValue("source", "SITE");
		refused(map, "sourcekey", "NOSUCHKEY");
		map.setValue("sourcekey", "SITEID");
		refused(map, "targetattr", "SITEID");
		map.setValue("targetattr", "DEFSITE");
		maps.save();

		MaxLookupMapCache cache = (MaxLookupMapCache) server.getFromMaximoCache("LookupKeyMap");
		Object[] keys = cache.getLookupKeyMap("MAXUSER", "SITE", "DEFSITE");
		assertEquals(1, keys.length);
		assertEquals("DEFSITE", ((Object[]) keys[0])[0]);
		assertEquals("SITEID", ((Object[]) keys[0])[1]);

		// a deleted map leaves the cache at once
		map.delete();
		maps.save();
		assertEquals(0, cache.getLookupKeyMap("MAXUSER", "SITE", "DEFSITE").length);
	}
}
