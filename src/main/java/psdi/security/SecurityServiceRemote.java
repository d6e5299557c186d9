package psdi.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import psdi.app.signature.ConsultantInfo;
import psdi.mbo.MboRemote;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * Declares the remote security service: it returns a UserInfo from a login ID and password, a
 * session token or an access token, issues session tokens, hands out the ProfileRemote for a user,
 * disconnects sessions, and handles tenant and consultant data. It extends Remote and
 * ServiceRemote, so every method declares RemoteException.
 */
public interface SecurityServiceRemote extends Remote, ServiceRemote
{
  /**
   * Five distinct int codes, 0 through 4; as compile-time constants they are copied into callers,
   * so changing a value requires recompiling code that uses it, and disconnectUser's int reason
   * parameter accepts any int, not only these.
   */
  public static final int SERVER_TIMEOUT = 0;
  public static final int BROWSER_TIMEOUT = 1;
  public static final int ADMIN_LOGOUT = 2;
  public static final int USER_LOGOUT = 3;
  public static final int SERVER_TIMEOUT_SESSIONREMOVAL = 4;

  /**
   * The authenticateUser overloads widen step by step, adding locale and time zone, then a context
   * object, then a client address; each has an authenticateUserM twin with the same parameters
   * except a String array of login IDs in place of one.
   */
  public abstract UserInfo authenticateUser(String loginId, String password, String clientHost)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateUserM(String[] loginIds, String password, String clientHost)
     throws MXException, RemoteException;

  public abstract UserInfo authenticateUser(String loginId, String password, Locale locale, TimeZone timeZone, String clientHost)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateUserM(String[] loginIds, String password, Locale locale, TimeZone timeZone, String clientHost)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateUser(String loginId, Object context, String password, Locale locale, TimeZone timeZone, String clientHost)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateUserM(String[] loginIds, Object context, String password, Locale locale, TimeZone timeZone, String clientHost)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateUser(String loginId, String password, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateUserM(String[] loginIds, String password, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateUser(String loginId, Object context, String password, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateUserM(String[] loginIds, Object context, String password, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
    throws MXException, RemoteException;

  /**
   * generateSessionToken produces a String token for a UserInfo and client host;
   * authenticateSessionToken accepts a String token and client host and returns a UserInfo, and
   * its M form takes an array of tokens.
   */
  public abstract String generateSessionToken(UserInfo userInfo, String clientHost)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateSessionToken(String token, String clientHost)
    throws MXException, RemoteException;

  public abstract UserInfo authenticateSessionTokenM(String[] tokens, String clientHost)
    throws MXException, RemoteException;

  public abstract String getTenantCode(UserInfo userInfo)
    throws MXException, RemoteException;

  public abstract ProfileRemote getProfile(UserInfo userInfo)
    throws MXException, RemoteException;

  public abstract String getDBUrl()
    throws RemoteException;

  public abstract boolean isUser(UserInfo userInfo, String loginId, String password)
    throws MXException, RemoteException;

  /**
   * The getUserInfo overloads take an AuthenticatedAccessToken instead of a password, with the
   * same locale, time zone, context and client fields as authenticateUser.
   */
  public abstract UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Locale locale, TimeZone timeZone)
    throws MXException, RemoteException;

  public abstract UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Object context, Locale locale, TimeZone timeZone)
    throws MXException, RemoteException;

  public abstract UserInfo getUserInfo(AuthenticatedAccessToken accessToken, Object context, Locale locale, TimeZone timeZone, String clientHost, String clientAddr)
    throws MXException, RemoteException;

  /**
   * The disconnectUser forms declare only RemoteException; the last names the session by user
   * name, numeric session ID and server name instead of a UserInfo.
   */
  public abstract void disconnectUser(UserInfo userInfo)
    throws RemoteException;

  public abstract void disconnectUser(UserInfo userInfo, int reason)
    throws RemoteException;

  public abstract void disconnectUser(String userName, long sessionId, int reason, String serverName)
    throws RemoteException;

  public abstract void refreshSecurityInfo(String refreshType, MboRemote newMbo, MboRemote oldMbo)
    throws MXException, RemoteException;

  public abstract void checkConcurrentUser(String loginId, String clientHost)
    throws RemoteException, MXException;

  public abstract int getSessionCounter()
    throws RemoteException;

  public abstract String getRealmName()
    throws MXException, RemoteException;

  public abstract void checkUniqueLoginID(String login)
    throws RemoteException, MXException;

  public abstract void associateTenantsToConsultant(String consultantId, List<ConsultantInfo> consultants)
    throws MXException, RemoteException;

  public abstract boolean isConsultantFieldModified(MboRemote mbo)
    throws MXException, RemoteException;

  public abstract void populateConsultantFields(String loginId, String tenantCode, MboRemote mbo)
    throws MXException, RemoteException;
}
