package psdi.app.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.server.MXServer;
import psdi.server.TestServer;

/**
 * The signature and menu cache: registered at the start, it loads the options, applications,
 * modules and menus; an option whose licence key is not installed is refused.
 */
public class SignatureCacheTest
{
	@Test
	public void loadsOptionsAppsModulesAndMenusAndRefusesUnlicensedOptions() throws Exception
	{
		MXServer server = TestServer.get();
		SignatureCache cache = (SignatureCache) server.getFromMaximoCache("SIGNATURE");
		assertNotNull(cache.getMaxAppsCache("CRONTASK"));
		assertTrue(cache.getSigoCache("CRONTASK").containsKey("RELOAD"));
		assertNotNull(cache.getSigoAppCache("CRONTASK"));
		assertEquals(2, cache.getModuleMenuCache().get("SETUP").size());
		assertEquals(1, cache.getAppMenuCache("CRONTASK").size());
		assertNotNull(cache.getMaxModuleCache("SETUP"));

		assertTrue(cache.isValidLicense("CRONTASK", "RELOAD", true));
		assertFalse(cache.isValidLicense("CRONTASK", "ADVANCED", true));
		assertFalse(cache.isValidLicense("CRONTASK", "NOSUCH", true));
	}
}
