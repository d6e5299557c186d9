package com.ibm.db2.jcc;

// Stand-in for the DB2 JDBC driver: no DB2 server is used.
// URLs "jdbc:db2:h2:<rest>" open the embedded H2 database "jdbc:h2:<rest>" in its DB2
// compatibility mode, and every call is handed on to H2; the connection and its metadata
// name themselves DB2 (see DB2Connections). As on DB2, the current schema is the user id in
// upper case, created when missing. Other "jdbc:db2:" URLs (a real DB2 server) are refused.

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver
{
	public static final String URL_PREFIX = "jdbc:db2:h2:";

	/**
	 * Settings added to the H2 URL: DB2 syntax, nulls sorting last as on DB2, and words that
	 * DB2 allows as column names (VALUE, RANGE, KEY, YEAR, MONTH, DAY, HOUR, MINUTE,
	 * SECOND) but H2 reserves.
	 */
	static final String H2_SETTINGS = ";MODE=DB2;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE,RANGE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND";

	static
	{
		try
		{
			DriverManager.registerDriver(new DB2Driver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public DB2Driver()
	{
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(URL_PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String h2Url = "jdbc:h2:" + url.substring(URL_PREFIX.length());
		if (h2Url.toUpperCase().indexOf(";MODE=") < 0)
			h2Url += H2_SETTINGS;
		Properties h2Info = new Properties();
		if (info != null)
		{
			if (info.getProperty("user") != null)
				h2Info.setProperty("user", info.getProperty("user"));
			if (info.getProperty("password") != null)
				h2Info.setProperty("password", info.getProperty("password"));
		}
		Connection h2 = new org.h2.Driver().connect(h2Url, h2Info);
		if (h2 == null)
			throw new SQLException("H2 refused the URL " + h2Url);
		String user = h2Info.getProperty("user");
		if (user != null && user.length() > 0)
			DB2Connections.setSchema(h2, user, true);
		return DB2Connections.wrap(h2);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 4;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
