package psdi.util;

import java.util.Locale;

import psdi.security.UserInfo;

/**
 * The session of a signed-in client (a tool client or a REST session): the user it runs as.
 * The session serving the current thread is getSession(); a thread that serves none gets a
 * session that is not connected and uses the default locale.
 */
public class MXSession
{
	private static final ThreadLocal<MXSession> current = new ThreadLocal<MXSession>();

	private UserInfo userInfo = null;

	public MXSession(UserInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	/** The session of the current thread. */
	public static MXSession getSession()
	{
		MXSession s = current.get();
		return s == null ? new MXSession(null) : s;
	}

	/** Makes this the session of the current thread (null: none). */
	public static void setSession(MXSession session)
	{
		if (session == null)
			current.remove();
		else
			current.set(session);
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public boolean isConnected()
	{
		return userInfo != null;
	}

	/** Ends the session: it no longer acts for its user. */
	public void disconnect()
	{
		userInfo = null;
		if (current.get() == this)
			current.remove();
	}

	public Locale getLocale()
	{
		Locale l = userInfo == null ? null : userInfo.getLocale();
		return l == null ? Locale.getDefault() : l;
	}
}
