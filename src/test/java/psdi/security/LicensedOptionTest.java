/*
 * Creates a group, a user and the membership between them, and grants the group two CRONTASK
 * options in the same way. The profile then allows RELOAD but not ADVANCED, an option that needs a
 * licence key that is not installed. On a CRONTASKDEF record, sigopGranted answers false for
 * ADVANCED, while sigOptionAccessAuthorized throws notauthorized.
 */
package psdi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.server.TestServer;
import psdi.util.MXAccessException;

/**
 * A group granted CRONTASK's ADVANCED, an option flagged LICENSEKEY whose
 * key is not installed, is refused by the profile and the record; a refused option throws
 * access#notauthorized.
 */
public class LicensedOptionTest
{
	@Test
	public void licensedOptionIsRefusedWhileItsKeyIsNotInstalled() throws Exception
	{
		MXServer server = TestServer.get();
		TestServer.sql("insert into maxgroup (groupname, description, maxgroupid) values ('LICUSER', 'Licence test', 27001)");
		TestServer.sql("insert into maxuser (userid, loginid, personid, status, password, maxuserid) values ('LICUSER', 'licuser', 'MAXADMIN', 'ACTIVE', 'x', 27001)");
		TestServer.sql("insert into groupuser (groupname, userid, groupuserid) values ('LICUSER', 'LICUSER', 27001)");
		// Both options are granted alike, so the different outcomes come from the options
		// themselves.
		TestServer.sql("insert into applicationauth (groupname, app, optionname, applicationauthid) values ('LICUSER', 'CRONTASK', 'RELOAD', 27001), ('LICUSER', 'CRONTASK', 'ADVANCED', 27002)");
		// The user info is built from the rows just inserted, through the SECURITY service.
		UserInfo ui = ((SecurityService) server.lookup("SECURITY")).getUserInfoForUserId("LICUSER");
		assertTrue(server.getProfile(ui).getAppOptionAuth("CRONTASK", "RELOAD", null));
		assertFalse(server.getProfile(ui).getAppOptionAuth("CRONTASK", "ADVANCED", null));

		MboSetRemote tasks = server.getMboSet("CRONTASKDEF", ui);
		// The app is set before the mbo is fetched, so the option checks refer to CRONTASK.
		tasks.setApp("CRONTASK");
		Mbo task = (Mbo) tasks.getMbo(0);
		assertTrue(task.sigOptionAccessAuthorized("RELOAD"));
		// sigopGranted answers false for the refused option, whereas sigOptionAccessAuthorized
		// throws for it.
		assertFalse(task.sigopGranted("ADVANCED"));
		try
		{
			task.sigOptionAccessAuthorized("ADVANCED");
			fail("ADVANCED granted without its licence key");
		}
		catch (MXAccessException e)
		{
			assertEquals("notauthorized", e.getErrorKey());
		}
	}
}
