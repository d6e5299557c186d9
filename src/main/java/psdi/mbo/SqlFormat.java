/*
 * Turns a clause into SQL text by scanning it once, character by character, in resolve. Numbered
 * binds come from the binds map, which the setters fill with text already rendered as SQL
 * literals. Named binds are read from the mbo, its owner, the user or the server date. The setters
 * must run before format or resolveContent, and format(info, set) fills a missing user and mbo
 * from the set first. With ignoreUnresolved set, unknown binds stay in the text instead of
 * throwing.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.MaxType;

/**
 * Builds SQL text from a clause with binds: ":1", ":2" ... take the values set by the setters
 * (typed and quoted as SQL literals), ":attribute" takes the value of that attribute of the
 * Mbo given to the constructor, and ":yes", ":no", ":user" the YORN values and the user name.
 * Text in quotes is left as it is.
 */
public class SqlFormat
{
	private String clause;
	private MboRemote mbo = null;
	private UserInfo userInfo = null;
	/**
	 * Maps a bind index to ready literal text, e.g. setString(1, "O'Neil") stores 'O''Neil';
	 * setting an index again replaces its text.
	 */
	private Map<Integer, String> binds = new HashMap<Integer, String>();
	private boolean ignoreUnresolved = false;

	public SqlFormat(String clause)
	{
		this.clause = clause;
	}

	public SqlFormat(UserInfo ui, String clause)
	{
		this.userInfo = ui;
		this.clause = clause;
	}

	public SqlFormat(MboRemote mbo, String clause)
	{
		this.mbo = mbo;
		this.clause = clause;
		// A RemoteException while reading the user is swallowed, which leaves userInfo null, so
		// :user resolves to an empty string.
		try
		{
			if (mbo != null)
				userInfo = mbo.getUserInfo();
		}
		catch (RemoteException e)
		{
		}
	}

	public void setIgnoreUnresolved(boolean ignore)
	{
		ignoreUnresolved = ignore;
	}

	/** A value typed by the data dictionary type of object.attribute. */
	public void setObject(int index, String objectName, String attributeName, String value) throws MXException, RemoteException
	{
		if (value == null)
		{
			binds.put(index, "null");
			return;
		}
		// The type stays 0, which falls to the quoted default, when the object or attribute is
		// unknown or the lookup fails.
		int type = 0;
		try
		{
			MboSetInfo msi = MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName);
			MboValueInfo mvi = msi == null ? null : msi.getMboValueInfo(attributeName);
			if (mvi != null)
				type = mvi.getTypeAsInt();
		}
		catch (Exception e)
		{
			type = 0;
		}
		switch (type)
		{
			case MaxType.INTEGER:
			case MaxType.SMALLINT:
			case MaxType.FLOAT:
			case MaxType.DECIMAL:
			case MaxType.DURATION:
			case MaxType.AMOUNT:
			case MaxType.BIGINT:
				// Numbers are checked with parseDouble but stored unquoted, exactly as given, so
				// "12" binds as 12 and "abc" is refused.
				try
				{
					Double.parseDouble(value);
				}
				catch (NumberFormatException e)
				{
					throw new MXApplicationException("system", "invalidnumberintdec", new Object[] { value });
				}
				binds.put(index, value);
				break;
			case MaxType.YORN:
				binds.put(index, psdi.util.MXFormat.stringToBoolean(value) ? "1" : "0");
				break;
			default:
				binds.put(index, "'" + getSQLString(value) + "'");
		}
	}

	public void setString(int index, String value)
	{
		binds.put(index, value == null ? "null" : "'" + getSQLString(value) + "'");
	}

	public void setLong(int index, long value)
	{
		binds.put(index, Long.toString(value));
	}

	public void setInt(int index, int value)
	{
		binds.put(index, Integer.toString(value));
	}

	public void setBoolean(int index, boolean value)
	{
		binds.put(index, value ? "1" : "0");
	}

	public void setDate(int index, Date value)
	{
		binds.put(index, value == null ? "null" : "date '" + new SimpleDateFormat("yyyy-MM-dd").format(value) + "'");
	}

	public void setTime(int index, Date value)
	{
		binds.put(index, value == null ? "null" : "time '" + new SimpleDateFormat("HH:mm:ss").format(value) + "'");
	}

	public void setTimestamp(int index, Date value)
	{
		binds.put(index, value == null ? "null" : getTimestampFunction(value));
	}

	/** The clause as SQL. */
	public String format() throws MXException
	{
		return resolve(true);
	}

	/**
	 * The clause as SQL, as a where clause of the set: its user's binds (:user, :&date&) and the
	 * attributes of its owner.
	 */
	public String format(MboSetInfo info, MboSetRemote set) throws MXException, RemoteException
	{
		if (set != null)
		{
			// Values given to the constructor win; the set only fills in what is missing.
			if (userInfo == null)
				userInfo = set.getUserInfo();
			if (mbo == null)
				mbo = set.getOwner();
		}
		return resolve(true);
	}

	/** The clause with its binds resolved as plain text (no quotes), e.g. for messages. */
	public String resolveContent() throws MXException
	{
		return resolve(false);
	}

	private String resolve(boolean sql) throws MXException
	{
		if (clause == null)
			return null;
		StringBuffer out = new StringBuffer();
		int n = clause.length();
		boolean inQuote = false;
		// Counts the ? placeholders used so far; the first one takes bind 1.
		int marker = 0;
		for (int i = 0; i < n; i++)
		{
			char c = clause.charAt(i);
			// Quotes toggle inQuote only in SQL mode, so resolveContent still replaces binds that
			// sit inside quotes.
			if (c == '\'' && sql)
			{
				inQuote = !inQuote;
				out.append(c);
				continue;
			}
			// a ? marker is the next numbered bind (the first ? is :1)
			if (c == '?' && !inQuote && binds.containsKey(Integer.valueOf(marker + 1)))
			{
				// A ? with no bind for the next index is copied unchanged and does not advance the
				// count, e.g. with only :1 set, "a=? and b=?" becomes a=value and b=?.
				marker++;
				String v = binds.get(Integer.valueOf(marker));
				out.append(sql ? v : unquote(v));
				continue;
			}
			// Only a colon outside quotes, followed by a name character and not preceded by
			// another colon, starts a bind, so "::x" and a trailing ":" are copied unchanged.
			if (c != ':' || inQuote || i + 1 >= n || !isNameChar(clause.charAt(i + 1)) || (i > 0 && clause.charAt(i - 1) == ':'))
			{
				out.append(c);
				continue;
			}
			int j = i + 1;
			// The name runs over letters, digits, _, & and dots, and a single trailing dot is
			// given back, e.g. ":a.b." yields the name a.b and the last dot is copied.
			while (j < n && (isNameChar(clause.charAt(j)) || clause.charAt(j) == '.'))
				j++;
			if (clause.charAt(j - 1) == '.')
				j--;
			String name = clause.substring(i + 1, j);
			String v = value(name, sql);
			// A name that cannot be resolved, possible only with ignoreUnresolved, is written back
			// with its colon.
			if (v == null)
				out.append(':').append(name);
			else
				out.append(v);
			i = j - 1;
		}
		return out.toString();
	}

	private static boolean isNameChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '&';
	}

	private String value(String name, boolean sql) throws MXException
	{
		// A name starting with a digit is a numbered bind; when it has no value it throws unless
		// ignoreUnresolved is set.
		if (Character.isDigit(name.charAt(0)))
		{
			String b = binds.get(Integer.valueOf(name));
			if (b == null)
			{
				if (ignoreUnresolved)
					return null;
				throw new MXSystemException("system", "sqlformat", new Object[] { clause });
			}
			return sql ? b : unquote(b);
		}
		String lower = name.toLowerCase();
		if (lower.equals("yes"))
			return "1";
		if (lower.equals("no"))
			return "0";
		// Names match case-insensitively; when there is no user, the value is an empty string.
		if (lower.equals("user") || lower.equals("&user&") || lower.equals("&username&"))
		{
			String u = userInfo == null ? "" : userInfo.getUserName();
			return sql ? "'" + getSQLString(u) + "'" : u;
		}
		if (lower.equals("&date&") || lower.equals("&sysdate&"))
		{
			try
			{
				return getTimestampFunction(MXServer.getMXServer().getDate());
			}
			catch (RemoteException e)
			{
				throw new MXSystemException("system", "remoteexception", e);
			}
		}
		if (lower.startsWith("&owner&."))
		{
			try
			{
				// The part after the eight-character &owner&. prefix is read from the owner of the
				// mbo, e.g. :&owner&.siteid.
				return attributeValue(mbo == null ? null : mbo.getOwner(), name.substring(8), sql);
			}
			catch (RemoteException e)
			{
				throw new MXSystemException("system", "remoteexception", e);
			}
		}
		return attributeValue(mbo, name, sql);
	}

	private String attributeValue(MboRemote m, String attr, boolean sql) throws MXException
	{
		if (m == null)
		{
			if (ignoreUnresolved)
				return null;
			throw new MXSystemException("system", "sqlformat", new Object[] { clause });
		}
		MboValue mv;
		try
		{
			mv = ((Mbo) m).getMboValue(attr);
		}
		catch (MXApplicationException e)
		{
			// An MXApplicationException from the lookup becomes null when ignoreUnresolved is set,
			// and is rethrown otherwise.
			if (ignoreUnresolved)
				return null;
			throw e;
		}
		// A missing or null value renders as SQL null, or as an empty string in plain mode.
		if (mv == null || mv.isNull())
			return sql ? "null" : "";
		if (!sql)
			return mv.getString();
		// The literal follows the data dictionary type: dates become timestamp literals, whole
		// numbers come from getLong, decimals from BigDecimal.toPlainString (so 1.0E7 prints as
		// 10000000), YORN becomes 1 or 0, and the rest is quoted.
		switch (mv.getMboValueInfo().getTypeAsInt())
		{
			case MaxType.DATE:
			case MaxType.DATETIME:
			case MaxType.TIME:
				return getTimestampFunction(mv.getDate());
			case MaxType.INTEGER:
			case MaxType.SMALLINT:
			case MaxType.BIGINT:
				return Long.toString(mv.getLong());
			case MaxType.FLOAT:
			case MaxType.DECIMAL:
			case MaxType.DURATION:
			case MaxType.AMOUNT:
				return java.math.BigDecimal.valueOf(mv.getDouble()).toPlainString();
			case MaxType.YORN:
				return mv.getBoolean() ? "1" : "0";
			default:
				return "'" + getSQLString(mv.getString()) + "'";
		}
	}

	private static String unquote(String s)
	{
		// Only a value wrapped in quotes changes, e.g. 'O''Neil' gives O'Neil; numbers and null
		// pass through as they are.
		if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'"))
			return s.substring(1, s.length() - 1).replace("''", "'");
		return s;
	}

	/** The text for inside a SQL string literal: its quotes doubled (the caller adds the enclosing ones). */
	public static String getSQLString(String s)
	{
		// Null becomes empty; otherwise each quote is doubled, e.g. O'Neil gives O''Neil.
		return s == null ? "" : s.replace("'", "''");
	}

	/** A SQL timestamp literal of the date. */
	public static String getTimestampFunction(Date d)
	{
		return "timestamp '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d) + "'";
	}
}
