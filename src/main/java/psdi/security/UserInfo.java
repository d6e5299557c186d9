package psdi.security;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Who a caller is, as the server sees it after sign in. Each UserInfo holds its own
 * ConnectionKey, so every UserInfo works in its own database connection and transaction.
 */
public class UserInfo implements Serializable
{
	static final long serialVersionUID = 2412290563617447310L;

	private String loginID = null;
	private String loginUserName = null;
	private String userName = null;
	private String personId = null;
	private String displayName = null;
	private String langCode = null;
	private String caltype = null;
	private Locale locale = null;
	private TimeZone timeZone = null;
	private boolean interactive = true;
	private boolean preview = false;
	private boolean localSession = false;
	private boolean inactiveSites = false;
	private boolean input = false;
	private int tenantID = 0;
	private Object credential = null;
	private ConnectionKey connectionKey = null;

	/**
	 * Builds the user info of a signed-in user. The ConnectionKey is made last, so it takes the
	 * credential given here.
	 */
	public UserInfo(String loginID, String userName, String personId, String displayName,
			String langCode, Locale locale, TimeZone timeZone, Object credential)
	{
		this.loginID = loginID;
		this.loginUserName = userName;
		this.userName = userName;
		this.personId = personId;
		this.displayName = displayName;
		this.langCode = langCode;
		this.locale = (locale == null ? Locale.getDefault() : locale);
		this.timeZone = (timeZone == null ? TimeZone.getDefault() : timeZone);
		this.credential = credential;
		// While the key is built, getConnectionKey() is still null, so the key starts with no
		// tenant of its own.
		this.connectionKey = new ConnectionKey(this);
	}

	/**
	 * The key of this user's own connection; never null.
	 */
	public ConnectionKey getConnectionKey()
	{
		return connectionKey;
	}

	public String getLoginID()
	{
		return loginID;
	}

	/**
	 * The MAXUSER.USERID the login ID signed in as.
	 */
	public String getLoginUserName()
	{
		return loginUserName;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPersonId()
	{
		return personId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public TimeZone getTimeZone()
	{
		return timeZone;
	}

	public String getLangCode()
	{
		return langCode;
	}

	public void setLangCode(String langCode)
	{
		this.langCode = langCode;
	}

	/**
	 * The calendar type of the user (for example GREGORIAN); null means the server's base
	 * calendar.
	 */
	public String getCaltype()
	{
		return caltype;
	}

	void setCaltype(String caltype)
	{
		this.caltype = caltype;
	}

	public boolean isInteractive()
	{
		return interactive;
	}

	public void setInteractive(boolean interactive)
	{
		this.interactive = interactive;
	}

	public boolean isPreview()
	{
		return preview;
	}

	public boolean isInput()
	{
		return input;
	}

	public void setLocalSession(boolean localSession)
	{
		this.localSession = localSession;
	}


	/**
	 * True when the user asked to see inactive sites too.
	 */
	public boolean getInactiveSites()
	{
		return inactiveSites;
	}

	/**
	 * The tenant of the user: the master tenant 0, but for the temporary user of a tenant being
	 * registered.
	 */
	public int getTenantID()
	{
		return tenantID;
	}

	void setTenantID(int tenantID)
	{
		this.tenantID = tenantID;
	}

	public boolean isMaster()
	{
		return tenantID == 0;
	}

	public Object getCredential()
	{
		return credential;
	}

	public String toString()
	{
		return "UserInfo[" + loginUserName + "]";
	}
}
