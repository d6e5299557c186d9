/*
 * Checks SecurityService.authenticateUser on the shared test server: the admin login with its
 * password returns a UserInfo with the upper-case user name and the display name, while a wrong
 * password and an inactive user with a matching password both end in an MXAccessException keyed
 * invaliduser.
 */
package psdi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import psdi.server.TestServer;
import psdi.util.MXAccessException;

/**
 * Signing in with the admin user's password gives its UserInfo; a wrong password is refused.
 */
public class SecurityServiceTest
{
	@Test
	public void signsInWithThePasswordOnly() throws Exception
	{
		SecurityService security = (SecurityService) TestServer.get().lookup("SECURITY");
		UserInfo ui = security.authenticateUser("maxadmin", "maxadmin", "localhost");
		assertEquals("MAXADMIN", ui.getUserName());
		assertEquals("Max Admin", ui.getDisplayName());
		try
		{
			security.authenticateUser("maxadmin", "wrong", "localhost");
			fail("a wrong password signed in");
		}
		catch (MXAccessException e)
		{
			assertEquals("invaliduser", e.getErrorKey());
		}
	}

	@Test
	public void inactiveUserIsRefusedEvenWithItsPassword() throws Exception
	{
		SecurityService security = (SecurityService) TestServer.get().lookup("SECURITY");
		// Copying MAXADMIN's stored password value makes olduser's password "maxadmin" right, so
		// the INACTIVE status is the only reason left for a refusal.
		String stored = (String) TestServer.sql("select password from maxuser where userid = ?", "MAXADMIN");
		TestServer.sql("insert into maxuser (userid, loginid, status, password, maxuserid) values (?, ?, ?, ?, ?)", "OLDUSER", "olduser", "INACTIVE", stored, 90301);
		try
		{
			security.authenticateUser("olduser", "maxadmin", "localhost");
			fail("an inactive user signed in");
		}
		catch (MXAccessException e)
		{
			assertEquals("invaliduser", e.getErrorKey());
		}
	}
}
