package com.ibm.db2.jcc;

// Part of the DB2 driver stand-in (see DB2Driver): wraps H2's connections so that they name
// themselves DB2 and accept the DB2 forms of SQL that H2 does not know, by rewriting them
// (outside quoted text) to H2's: CURRENT SCHEMA -> CURRENT_SCHEMA, NEXTVAL FOR s ->
// NEXT VALUE FOR s, VALUE( -> COALESCE(, labeled durations (n DAYS, (expr) MINUTES, ? HOURS)
// -> (n * INTERVAL '1' DAY), ALTER TABLE t LOCKSIZE x -> a no-op, and the functions DATE(
// and CHAR( (H2 has none resp. another one) -> DB2_DATE( and DB2_CHAR(. The DB2 functions H2
// lacks are created by the schema script db/db2catalog.sql over DB2Functions.

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DB2Connections
{
	static final String PRODUCT_NAME = "DB2/LINUXX8664";
	static final String PRODUCT_VERSION = "SQL11050";
	static final String DRIVER_NAME = "DB2 JDBC driver stand-in over H2";

	private static final Pattern CURRENT_SCHEMA = Pattern.compile("(?i)\\bCURRENT\\s+SCHEMA\\b");
	private static final Pattern NEXTVAL_FOR = Pattern.compile("(?i)\\bNEXTVAL\\s+FOR\\b");
	private static final Pattern VALUE_FN = Pattern.compile("(?i)\\bVALUE\\s*\\(");
	private static final Pattern DATE_FN = Pattern.compile("(?i)(?<![\\w.])DATE\\s*\\(");
	private static final Pattern CHAR_FN = Pattern.compile("(?i)(?<![\\w.])(?<!\\bAS\\s{1,5})CHAR\\s*\\(");
	private static final Pattern TIMESTAMP_FN = Pattern.compile("(?i)(?<![\\w.])(?<!\\bAS\\s{1,5})(?<!\\bCURRENT\\s{1,5})TIMESTAMP\\s*\\(");
	private static final Pattern TIME_FN = Pattern.compile("(?i)(?<![\\w.])(?<!\\bAS\\s{1,5})TIME\\s*\\(");
	private static final Pattern DDL = Pattern.compile("(?i)\\s*(CREATE|ALTER|DECLARE)\\b");
	private static final Pattern DURATION = Pattern.compile(
			"(?i)(\\b\\d+\\b|\\?|\\))\\s*\\b(YEARS?|MONTHS?|DAYS?|HOURS?|MINUTES?|SECONDS?)\\b(?!\\s*\\()");
	/** ALTER TABLE t LOCKSIZE TABLE|ROW: H2 has no lock size, so it becomes a harmless variable setting. */
	private static final Pattern LOCKSIZE = Pattern.compile("(?is)\\s*ALTER\\s+TABLE\\s+\\S+\\s+LOCKSIZE\\s+(\\w+)\\s*");
	private static final Pattern QUOTED = Pattern.compile("\\u0001(\\d+)\\u0002");

	private DB2Connections()
	{
	}

	/** Makes the upper-cased user id the current schema, creating it if asked. */
	static void setSchema(Connection h2, String user, boolean create) throws SQLException
	{
		String schema = user.toUpperCase().replace("\"", "\"\"");
		Statement st = h2.createStatement();
		try
		{
			if (create)
				st.execute("CREATE SCHEMA IF NOT EXISTS \"" + schema + "\"");
			st.execute("SET SCHEMA \"" + schema + "\"");
		}
		finally
		{
			st.close();
		}
	}

	static Connection wrap(Connection h2)
	{
		return (Connection)Proxy.newProxyInstance(DB2Connections.class.getClassLoader(),
				new Class<?>[] { Connection.class }, new ConnectionHandler(h2));
	}

	/** The statement in H2's words; quoted text and identifiers are left as they are. */
	static String toH2(String sql)
	{
		if (sql == null)
			return null;
		// quoted parts are taken out (replaced by \u0001n\u0002) while the rest is rewritten
		List<String> quoted = new ArrayList<String>();
		StringBuilder masked = new StringBuilder(sql.length());
		int i = 0;
		int n = sql.length();
		while (i < n)
		{
			char c = sql.charAt(i);
			if (c == '\'' || c == '"')
			{
				int end = i + 1;
				while (end < n)
				{
					if (sql.charAt(end) == c)
					{
						if (end + 1 < n && sql.charAt(end + 1) == c)
						{
							end += 2;
							continue;
						}
						break;
					}
					end++;
				}
				end = Math.min(end + 1, n);
				masked.append('\u0001').append(quoted.size()).append('\u0002');
				quoted.add(sql.substring(i, end));
				i = end;
			}
			else
			{
				masked.append(c);
				i++;
			}
		}
		String s = rewrite(masked.toString());
		if (quoted.isEmpty())
			return s;
		StringBuilder out = new StringBuilder(sql.length() + 16);
		Matcher m = QUOTED.matcher(s);
		int last = 0;
		while (m.find())
		{
			out.append(s, last, m.start()).append(quoted.get(Integer.parseInt(m.group(1))));
			last = m.end();
		}
		return out.append(s.substring(last)).toString();
	}

	private static String rewrite(String sql)
	{
		Matcher lock = LOCKSIZE.matcher(sql);
		if (lock.matches())
			return "SET @DB2_LOCKSIZE = '" + lock.group(1).toUpperCase() + "'";
		String s = CURRENT_SCHEMA.matcher(sql).replaceAll("CURRENT_SCHEMA");
		s = NEXTVAL_FOR.matcher(s).replaceAll("NEXT VALUE FOR");
		s = VALUE_FN.matcher(s).replaceAll("COALESCE(");
		s = DATE_FN.matcher(s).replaceAll("DB2_DATE(");
		if (!DDL.matcher(s).lookingAt())
		{
			s = CHAR_FN.matcher(s).replaceAll("DB2_CHAR(");
			s = TIMESTAMP_FN.matcher(s).replaceAll("DB2_TIMESTAMP(");
			s = TIME_FN.matcher(s).replaceAll("DB2_TIME(");
		}
		return durations(s);
	}

	/** n UNIT(S), ? UNIT(S) and (expr) UNIT(S) -> (n * INTERVAL '1' UNIT). */
	private static String durations(String s)
	{
		Matcher m = DURATION.matcher(s);
		if (!m.find())
			return s;
		StringBuilder out = new StringBuilder(s.length() + 32);
		int last = 0;
		do
		{
			String unit = m.group(2).toUpperCase();
			if (unit.endsWith("S"))
				unit = unit.substring(0, unit.length() - 1);
			String amount = m.group(1);
			int start = m.start(1);
			if (amount.equals(")"))
			{
				int open = matchingOpen(s, m.start(1));
				if (open < last)
					continue;
				start = open;
				amount = s.substring(open, m.start(1) + 1);
			}
			else if (amount.equals("?"))
				amount = "CAST(? AS INTEGER)";
			out.append(s, last, start).append('(').append(amount).append(" * INTERVAL '1' ").append(unit).append(')');
			last = m.end(2);
		}
		while (m.find());
		return out.append(s.substring(last)).toString();
	}

	private static int matchingOpen(String s, int close)
	{
		int depth = 0;
		for (int i = close; i >= 0; i--)
		{
			char c = s.charAt(i);
			if (c == ')')
				depth++;
			else if (c == '(' && --depth == 0)
				return i;
		}
		return -1;
	}

	private static Object call(Object target, Method m, Object[] args) throws Throwable
	{
		try
		{
			return m.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	private static class ConnectionHandler implements InvocationHandler
	{
		private final Connection h2;

		ConnectionHandler(Connection h2)
		{
			this.h2 = h2;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
		{
			String name = m.getName();
			if (name.equals("unwrap") && args[0] == Connection.class)
				return proxy;
			if (name.equals("equals"))
				return Boolean.valueOf(proxy == args[0]);
			if (name.equals("hashCode"))
				return Integer.valueOf(System.identityHashCode(proxy));
			if ((name.equals("prepareStatement") || name.equals("prepareCall") || name.equals("nativeSQL"))
					&& args != null && args[0] instanceof String)
				args[0] = toH2((String)args[0]);
			Object result = call(h2, m, args);
			if (result instanceof DatabaseMetaData)
				return Proxy.newProxyInstance(DB2Connections.class.getClassLoader(),
						new Class<?>[] { DatabaseMetaData.class }, new MetaDataHandler((DatabaseMetaData)result, (Connection)proxy));
			if (result instanceof Statement)
			{
				Class<?> type = result instanceof CallableStatement ? CallableStatement.class
						: result instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
				return Proxy.newProxyInstance(DB2Connections.class.getClassLoader(),
						new Class<?>[] { type }, new StatementHandler((Statement)result, (Connection)proxy));
			}
			return result;
		}
	}

	private static class StatementHandler implements InvocationHandler
	{
		private final Statement h2;
		private final Connection connection;

		StatementHandler(Statement h2, Connection connection)
		{
			this.h2 = h2;
			this.connection = connection;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
		{
			String name = m.getName();
			if (name.equals("getConnection"))
				return connection;
			if (name.equals("equals"))
				return Boolean.valueOf(proxy == args[0]);
			if (name.equals("hashCode"))
				return Integer.valueOf(System.identityHashCode(proxy));
			if ((name.startsWith("execute") || name.equals("addBatch")) && args != null && args[0] instanceof String)
				args[0] = toH2((String)args[0]);
			return call(h2, m, args);
		}
	}

	private static class MetaDataHandler implements InvocationHandler
	{
		private final DatabaseMetaData h2;
		private final Connection connection;

		MetaDataHandler(DatabaseMetaData h2, Connection connection)
		{
			this.h2 = h2;
			this.connection = connection;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
		{
			String name = m.getName();
			if (name.equals("getDatabaseProductName"))
				return PRODUCT_NAME;
			if (name.equals("getDatabaseProductVersion"))
				return PRODUCT_VERSION;
			if (name.equals("getDriverName"))
				return DRIVER_NAME;
			if (name.equals("getConnection"))
				return connection;
			if (name.equals("equals"))
				return Boolean.valueOf(proxy == args[0]);
			if (name.equals("hashCode"))
				return Integer.valueOf(System.identityHashCode(proxy));
			return call(h2, m, args);
		}
	}
}
