package psdi.security;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import psdi.app.signature.ConsultantInfo;
import psdi.mbo.MboRemote;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.CipherPlusBase64;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The SECURITY service: signs users in against MAXUSER and hands out their UserInfo and Profile.
 *
 * MAXUSER.PASSWORD holds the password encrypted with CipherPlusBase64 (the key is the setting
 * mxe.report.encryptionkey). A user signs in with the LOGINID, and only while its STATUS is ACTIVE.
 * One tenant: every user is the master tenant's.
 */
public class SecurityService extends AppService implements SecurityServiceRemote
{
	private static final MXLogger SECURITYLOGGER = MXLoggerFactory.getLogger("maximo.service.SECURITY");

	private UserInfo systemUserInfo = null;
	private final Map<String, UserInfo> sessions = new HashMap<String, UserInfo>();
	private final Map<String, Profile> profiles = new HashMap<String, Profile>();

	public SecurityService() throws RemoteException
	{
		super();
	}

	public SecurityService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/* ---------------- sign in ---------------- */

	public UserInfo authenticateUser(String loginId, String password, String clientHost) throws MXException, RemoteException
	{
		return authenticateUser(loginId, null, password, null, null, clientHost, null);
	}

	public UserInfo authenticateUser(String loginId, String password, Locale locale, TimeZone timeZone, String clientHost)
		throws MXException, RemoteException
	{
		return authenticateUser(loginId, null, password, locale, timeZone, clientHost, null);
	}

	public UserInfo authenticateUser(String loginId, Object context, String password, Locale locale, TimeZone timeZone, String clientHost)
		throws MXException, RemoteException
	{
		return authenticateUser(loginId, context, password, locale, timeZone, clientHost, null);
	}

	public UserInfo authenticateUser(String loginId, String password, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
		throws MXException, RemoteException
	{
		return authenticateUser(loginId, null, password, locale, timeZone, clientHost, clientAddr);
	}

	/**
	 * Signs the login ID in with the password. A login ID that is not an active user, or a wrong
	 * password, is refused alike with access#invaliduser, so the answer does not tell which.
	 */
	public UserInfo authenticateUser(String loginId, Object context, String password, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
		throws MXException, RemoteException
	{
		UserRow user = findUser(loginId);
		if (user == null || !user.isActive() || password == null || !passwordMatches(user.password, password))
		{
			if (SECURITYLOGGER.isInfoEnabled())
				SECURITYLOGGER.info("Sign in refused for login ID " + loginId + " from " + clientHost);
			throw new MXAccessException("access", "invaliduser");
		}
		return makeUserInfo(user, locale, timeZone);
	}

	/**
	 * The login IDs are tried in turn with the one password; the first that signs in wins.
	 */
	public UserInfo authenticateUserM(String[] loginIds, Object context, String password, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
		throws MXException, RemoteException
	{
		MXException last = new MXAccessException("access", "invaliduser");
		for (int i = 0; loginIds != null && i < loginIds.length; i++)
		{
			try
			{
				return authenticateUser(loginIds[i], context, password, locale, timeZone, clientHost, clientAddr);
			}
			catch (MXAccessException e)
			{
				last = e;
			}
		}
		throw last;
	}

	public UserInfo authenticateUserM(String[] loginIds, String password, String clientHost) throws MXException, RemoteException
	{
		return authenticateUserM(loginIds, null, password, null, null, clientHost, null);
	}

	public UserInfo authenticateUserM(String[] loginIds, String password, Locale locale, TimeZone timeZone, String clientHost)
		throws MXException, RemoteException
	{
		return authenticateUserM(loginIds, null, password, locale, timeZone, clientHost, null);
	}

	public UserInfo authenticateUserM(String[] loginIds, Object context, String password, Locale locale, TimeZone timeZone, String clientHost)
		throws MXException, RemoteException
	{
		return authenticateUserM(loginIds, context, password, locale, timeZone, clientHost, null);
	}

	public UserInfo authenticateUserM(String[] loginIds, String password, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
		throws MXException, RemoteException
	{
		return authenticateUserM(loginIds, null, password, locale, timeZone, clientHost, clientAddr);
	}

	/**
	 * True when the login ID is the user's own and the password is its password.
	 */
	public boolean isUser(UserInfo userInfo, String loginId, String password) throws MXException, RemoteException
	{
		UserRow user = findUser(loginId);
		return user != null && userInfo != null && user.userId.equalsIgnoreCase(userInfo.getUserName())
			&& password != null && passwordMatches(user.password, password);
	}

	/**
	 * Checks a user of this server's user repository for an outside caller: with checkOnly the
	 * user need only exist and be active, otherwise the password must match too.
	 */
	public void validateRepositotyUser(String loginId, String password, boolean checkOnly) throws MXException, RemoteException
	{
		UserRow user = findUser(loginId);
		if (user == null || !user.isActive())
			throw new MXAccessException("access", "invaliduser");
		if (!checkOnly && (password == null || !passwordMatches(user.password, password)))
			throw new MXAccessException("access", "invaliduser");
	}

	public void checkUniqueLoginID(String login) throws RemoteException, MXException
	{
		if (findUser(login) != null)
			throw new MXApplicationException("signature", "loginidexists", new Object[] { login });
	}

	/**
	 * No limit on concurrent sessions is set, so every user may sign in again.
	 */
	public void checkConcurrentUser(String loginId, String clientHost) throws RemoteException, MXException
	{
	}

	/* ---------------- system user ---------------- */

	/**
	 * The user the server works as: mxe.adminuserid (MAXADMIN when not set).
	 */
	public synchronized UserInfo getSystemUserInfo() throws MXException, RemoteException
	{
		if (systemUserInfo == null)
		{
			String adminId = getMXServer().getProperty("mxe.adminuserid", "MAXADMIN");
			UserRow user = findUserById(adminId);
			if (user == null)
				throw new MXSystemException("access", "nosystemuser", new Object[] { adminId });
			systemUserInfo = makeUserInfo(user, null, null);
		}
		return systemUserInfo;
	}

	public boolean isSystemUserInfo(UserInfo userInfo) throws MXException, RemoteException
	{
		return userInfo != null && userInfo == getSystemUserInfo();
	}

	public synchronized void resetSystemUserInfo() throws MXException, RemoteException
	{
		systemUserInfo = null;
	}

	/**
	 * The user info of an active user for work the server runs on its behalf (a cron task's run-as
	 * user); no password is asked.
	 */
	public UserInfo getUserInfoForUserId(String userId) throws MXException, RemoteException
	{
		UserRow user = findUserById(userId);
		if (user == null || !user.isActive())
			throw new MXAccessException("access", "invaliduser");
		return makeUserInfo(user, null, null);
	}

	/**
	 * Signs in, without a password, the login ID of loginAndTenant[0] in the tenant of
	 * loginAndTenant[1], for work a trusted caller does on the user's behalf. One tenant: only the
	 * master tenant 0 has users.
	 */
	public UserInfo authenticateUserForLoginIDAndTenantID(String[] loginAndTenant, boolean trusted) throws MXException, RemoteException
	{
		UserRow user = findUser(loginAndTenant[0]);
		if (!trusted || user == null || !user.isActive() || (loginAndTenant.length > 1 && !"0".equals(loginAndTenant[1])))
			throw new MXAccessException("access", "invaliduser");
		return makeUserInfo(user, null, null);
	}

	/* ---------------- sessions ---------------- */

	public String generateSessionToken(UserInfo userInfo, String clientHost) throws MXException, RemoteException
	{
		String token = UUID.randomUUID().toString();
		synchronized (sessions)
		{
			sessions.put(token, userInfo);
		}
		return token;
	}

	public UserInfo authenticateSessionToken(String token, String clientHost) throws MXException, RemoteException
	{
		UserInfo userInfo;
		synchronized (sessions)
		{
			userInfo = sessions.get(token);
		}
		if (userInfo == null)
			throw new MXAccessException("access", "invaliduser");
		return userInfo;
	}

	public UserInfo authenticateSessionTokenM(String[] tokens, String clientHost) throws MXException, RemoteException
	{
		for (int i = 0; tokens != null && i < tokens.length; i++)
		{
			synchronized (sessions)
			{
				if (sessions.containsKey(tokens[i]))
					return sessions.get(tokens[i]);
			}
		}
		throw new MXAccessException("access", "invaliduser");
	}

	/**
	 * The signed-in user the token names (AuthenticatedAccessToken.getUserName is the USERID); the
	 * token's session data must carry the signature of the application session keys.
	 */
	public UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Object context, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
		throws MXException, RemoteException
	{
		if (!ApplicationSessionKeys.isValidSessionData(accessToken.getSessionData(), psdi.security.ejb.AccessTokenProviderBean.sessionData(accessToken)))
			throw new MXAccessException("access", "invaliduser");
		UserRow user = findUserById(accessToken.getUserName());
		if (user == null || !user.isActive())
			throw new MXAccessException("access", "invaliduser");
		return makeUserInfo(user, locale, timeZone);
	}

	public UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Locale locale, TimeZone timeZone) throws MXException, RemoteException
	{
		return getUserInfo(accessToken, null, locale, timeZone, null, null);
	}

	public UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Object context, Locale locale, TimeZone timeZone)
		throws MXException, RemoteException
	{
		return getUserInfo(accessToken, context, locale, timeZone, null, null);
	}

	/**
	 * Ends the user's session: its tokens are forgotten and its connection freed.
	 */
	public void disconnectUser(UserInfo userInfo) throws RemoteException
	{
		synchronized (sessions)
		{
			sessions.values().removeIf(u -> u == userInfo);
		}
		getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
	}

	public void disconnectUser(UserInfo userInfo, int reason) throws RemoteException
	{
		disconnectUser(userInfo);
	}

	public void disconnectUser(String userName, long sessionId, int reason, String serverName) throws RemoteException
	{
		UserInfo[] all;
		synchronized (sessions)
		{
			all = sessions.values().toArray(new UserInfo[0]);
		}
		for (UserInfo ui : all)
		{
			if (ui.getUserName().equalsIgnoreCase(userName))
				disconnectUser(ui);
		}
	}

	public int getSessionCounter() throws RemoteException
	{
		synchronized (sessions)
		{
			return sessions.size();
		}
	}

	/* ---------------- profiles ---------------- */

	/**
	 * The user's profile, read once and kept until refreshSecurityInfo.
	 */
	public ProfileRemote getProfile(UserInfo userInfo) throws MXException, RemoteException
	{
		String userId = userInfo.getUserName().toUpperCase();
		synchronized (profiles)
		{
			Profile p = profiles.get(userId);
			if (p == null)
			{
				p = new Profile(getMXServer(), userInfo);
				profiles.put(userId, p);
			}
			return p;
		}
	}

	/**
	 * A user, group or authorization changed: the profiles are read again when next asked for.
	 */
	public void refreshSecurityInfo(String refreshType, MboRemote newMbo, MboRemote oldMbo) throws MXException, RemoteException
	{
		synchronized (profiles)
		{
			profiles.clear();
		}
	}

	/* ---------------- one tenant ---------------- */

	public String getTenantCode(UserInfo userInfo) throws MXException, RemoteException
	{
		return null;
	}

	/**
	 * With one tenant the master (0) is the landlord.
	 */
	public static boolean isLandlord(int tenantID)
	{
		return tenantID == 0;
	}

	public void reloadTenantReg(String tenantCode) throws MXException, RemoteException
	{
	}

	/**
	 * The database user of the tenant: the one database user of the server.
	 */
	public String getDBUserNameForTenant(int tenantID) throws MXException, RemoteException
	{
		return getMXServer().getProperty("mxe.db.user");
	}

	/**
	 * True when the id may be a tenant's database user: any but the server's own database user.
	 */
	public boolean isValidDBUser(UserInfo userInfo, String dbUserId) throws MXException, RemoteException
	{
		return dbUserId != null && !dbUserId.equalsIgnoreCase(getMXServer().getProperty("mxe.db.user"));
	}

	/**
	 * Creates the database user of a new tenant and its schema of the same name, on the system
	 * connection; false when the database refuses.
	 */
	public boolean createDb2TenantDbUserId(UserInfo userInfo, String dbUserId) throws MXException, RemoteException
	{
		String id = "\"" + dbUserId.toUpperCase().replace("\"", "\"\"") + "\"";
		DBManager dbm = getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			java.sql.Statement st = con.createStatement();
			try
			{
				st.execute("create user if not exists " + id + " password '" + UUID.randomUUID().toString() + "'");
				st.execute("create schema if not exists " + id + " authorization " + id);
				con.commit();
				return true;
			}
			finally
			{
				st.close();
			}
		}
		catch (SQLException e)
		{
			SECURITYLOGGER.error(e);
			return false;
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}

	/**
	 * True when the database knows the user, so a tenant can connect through it.
	 */
	public boolean isValidDBUserForMT(UserInfo userInfo, String dbUserId) throws MXException, RemoteException
	{
		DBManager dbm = getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			PreparedStatement ps = con.prepareStatement("select 1 from information_schema.users where user_name = ?");
			try
			{
				ps.setString(1, dbUserId.toUpperCase());
				return ps.executeQuery().next();
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}

	/**
	 * A user info for the admin user of a tenant being registered, without signing in.
	 */
	public UserInfo getTempUserInfoForTenant(UserInfo landlord, int tenantID, String userId, String loginId,
			String dbUserName, Locale locale, String langCode) throws MXException, RemoteException
	{
		UserInfo userInfo = new UserInfo(loginId, userId, userId, userId, langCode, locale, landlord.getTimeZone(), null);
		userInfo.setTenantID(tenantID);
		return userInfo;
	}

	public String getDBUrl() throws RemoteException
	{
		return getMXServer().getProperty("mxe.db.url");
	}

	public String getRealmName() throws MXException, RemoteException
	{
		return getMXServer().getProperty("mxe.security.realm");
	}

	/**
	 * Consultants work across tenants, which one tenant does not have.
	 */
	public void associateTenantsToConsultant(String consultantId, List<ConsultantInfo> consultants) throws MXException, RemoteException
	{
		throw new MXApplicationException("signature", "notmultitenant");
	}

	public boolean isConsultantFieldModified(MboRemote mbo) throws MXException, RemoteException
	{
		return false;
	}

	public void populateConsultantFields(String loginId, String tenantCode, MboRemote mbo) throws MXException, RemoteException
	{
		throw new MXApplicationException("signature", "notmultitenant");
	}

	/* ---------------- MAXUSER ---------------- */

	private static boolean passwordMatches(String stored, String entered)
	{
		if (stored == null)
			return false;
		try
		{
			return CipherPlusBase64.decrypt(stored, false).equals(entered);
		}
		catch (Exception e)
		{
			SECURITYLOGGER.error("The stored password cannot be decrypted", e);
			return false;
		}
	}

	private UserRow findUser(String loginId) throws MXException, RemoteException
	{
		if (loginId == null)
			return null;
		return readUser("upper(u.loginid) = ?", loginId.toUpperCase());
	}

	private UserRow findUserById(String userId) throws MXException, RemoteException
	{
		return readUser("u.userid = ?", userId.toUpperCase());
	}

	private UserRow readUser(String where, String value) throws MXException, RemoteException
	{
		DBManager dbm = getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			PreparedStatement ps = con.prepareStatement(
				"select u.userid, u.loginid, u.personid, u.status, u.password, p.displayname, p.language, p.locale, p.timezone " +
				"from maxuser u left outer join person p on p.personid = u.personid where " + where);
			try
			{
				ps.setString(1, value);
				ResultSet rs = ps.executeQuery();
				if (!rs.next())
					return null;
				UserRow row = new UserRow();
				row.userId = rs.getString(1);
				row.loginId = rs.getString(2);
				row.personId = rs.getString(3);
				row.status = rs.getString(4);
				row.password = rs.getString(5);
				row.displayName = rs.getString(6);
				row.langCode = rs.getString(7);
				row.locale = rs.getString(8);
				row.timeZone = rs.getString(9);
				return row;
			}
			finally
			{
				ps.close();
			}
		}
		catch (SQLException e)
		{
			throw new MXSystemException("system", "sql", e);
		}
		finally
		{
			dbm.freeConnection(key);
		}
	}

	/**
	 * The person's own locale, time zone and language win over what the client asks for; the
	 * language falls back to the base language.
	 */
	private UserInfo makeUserInfo(UserRow user, Locale locale, TimeZone timeZone) throws MXException, RemoteException
	{
		if (user.locale != null)
			locale = Locale.forLanguageTag(user.locale.replace('_', '-'));
		if (user.timeZone != null)
			timeZone = TimeZone.getTimeZone(user.timeZone);
		String langCode = user.langCode;
		if (langCode == null)
			langCode = getMXServer().getBaseLang();
		String displayName = user.displayName == null ? user.userId : user.displayName;
		return new UserInfo(user.loginId, user.userId, user.personId, displayName, langCode, locale, timeZone, null);
	}

	private static class UserRow
	{
		String userId, loginId, personId, status, password, displayName, langCode, locale, timeZone;

		boolean isActive()
		{
			return "ACTIVE".equalsIgnoreCase(status);
		}
	}
}
