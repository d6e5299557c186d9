package psdi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The first start creates and seeds the database, loads the dictionary, registers the
 * caches, starts the services and the cron task manager; a second start reuses the database.
 */
public class MXServerStartTest
{
	@Test
	public void startsAndRestartsOnTheSameDatabase() throws Exception
	{
		MXServer server = TestServer.get();
		assertTrue(server.isMxserverStarted());
		assertNotNull(server.getMaximoDD().getMboSetInfo("MAXLOGGER"));
		assertTrue(server.getMaximoCacheNames().containsAll(java.util.Arrays.asList(
			"MAXIMODD", "MAXPROP", "LOOKUPKEYMAP", "ADMINMODE")));
		assertTrue(server.lookup("SECURITY") instanceof psdi.security.SecurityService);
		assertEquals("MAXADMIN", server.getProperty("mxe.adminuserid"));
		assertTrue(server.getLicenseKeys().isEmpty());

		TestServer.sql("update maxvars set varvalue = ? where varname = ?", "FR", "BASELANGUAGE");
		server.shutdown();
		MXServer again = TestServer.get();
		assertTrue(again != server && again.isMxserverStarted());
		assertEquals("FR", again.getMaxVar().getString("BASELANGUAGE", null));
		// caches that register themselves on first use are registered at start: they reload at once
		again.reloadMaximoCache("MAXEXTIFACEOUT", false);
		again.reloadMaximoCache("OBJECTAPPAUTH", false);
		TestServer.sql("update maxvars set varvalue = ? where varname = ?", "EN", "BASELANGUAGE");
	}
}
