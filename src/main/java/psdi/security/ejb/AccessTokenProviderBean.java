package psdi.security.ejb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.ApplicationSessionKeys;
import psdi.security.AuthenticatedAccessToken;
import psdi.security.MaximoRepositoryAuthService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Hands out access tokens: a login checked against the user repository
 * (MaximoRepositoryAuthService) gets an AuthenticatedAccessToken whose session data (user id and
 * creation time) is signed with the application session keys, which only this provider may get.
 */
public class AccessTokenProviderBean
{
	/** The key that opens the application session keys (ApplicationSessionKeys). */
	public static final class EJBSessionKey
	{
		private EJBSessionKey()
		{
		}
	}

	private static final EJBSessionKey SESSION_KEY = new EJBSessionKey();

	public AuthenticatedAccessToken getAccessToken(String loginID, String password) throws RemoteException, MXException
	{
		MaximoRepositoryAuthService.startService().checkPassword(loginID, password);
		MXServer server = MXServer.getMXServer();
		UserInfo system = server.getSystemUserInfo();
		MboSetRemote users = server.getMboSet("MAXUSER", system);
		SqlFormat sqf = new SqlFormat(system, "loginid = :1");
		sqf.setObject(1, "MAXUSER", "LOGINID", loginID);
		users.setWhere(sqf.format());
		MboRemote user = users.getMbo(0);
		AuthenticatedAccessToken token = new AuthenticatedAccessToken();
		token.setUserName(user.getString("USERID"));
		token.setSessionCreationTime(System.currentTimeMillis());
		try
		{
			token.setSessionData(ApplicationSessionKeys.getDefaultApplicationSessionKeys(SESSION_KEY).signData(sessionData(token)));
		}
		catch (Exception e)
		{
			throw new RemoteException(e.getMessage(), e);
		}
		users.close();
		return token;
	}

	/** What a token's signature covers. */
	public static String sessionData(AuthenticatedAccessToken token)
	{
		return token.getUserName() + ":" + token.getSessionCreationTime();
	}
}
