package psdi.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;

import org.junit.Test;

import psdi.security.ejb.AccessTokenProviderBean;
import psdi.server.TestServer;
import psdi.util.MXAccessException;

/**
 * The repository password check (MaximoRepositoryAuthService) and access tokens signed
 * with the application session keys: a token the provider signed names its user, a changed one
 * is refused, and the keys are given to the provider only.
 */
public class RepositoryAuthAndSessionKeysTest
{
	@Test
	public void repositoryChecksPasswordsAndUsers() throws Exception
	{
		TestServer.get();
		MaximoRepositoryAuthService auth = MaximoRepositoryAuthService.startService();
		auth.checkPassword("maxadmin", "maxadmin");
		auth.isValidUser("maxadmin");
		try
		{
			auth.checkPassword("maxadmin", "wrong");
			fail("a wrong password");
		}
		catch (RemoteException expected)
		{
		}
		try
		{
			auth.isValidUser("nobody");
			fail("no such user");
		}
		catch (RemoteException expected)
		{
		}
	}

	@Test
	public void signedTokensNameTheirUserAndChangedOnesAreRefused() throws Exception
	{
		SecurityService security = (SecurityService) TestServer.get().lookup("SECURITY");
		AuthenticatedAccessToken token = new AccessTokenProviderBean().getAccessToken("maxadmin", "maxadmin");
		assertEquals("MAXADMIN", security.getUserInfo(token, null, null).getUserName());

		token.setSessionCreationTime(token.getSessionCreationTime() + 1);
		try
		{
			security.getUserInfo(token, null, null);
			fail("the signature no longer fits");
		}
		catch (MXAccessException expected)
		{
		}
		try
		{
			ApplicationSessionKeys.getDefaultApplicationSessionKeys(new Object());
			fail("only the token provider gets the keys");
		}
		catch (IllegalAccessException expected)
		{
		}
	}
}
