package com.ibm.db2.jcc;

// Stand-in for the DB2 driver's pooled data source, for the trusted connections of a
// multi-tenant server (see DB2Driver): the database is the H2 URL part set with
// setDatabaseName (as in "jdbc:db2:h2:<databaseName>"). A trusted pooled connection is
// opened with the given user; its connections can then switch to another user id. A data
// source given a server (setServerName, a real DB2 server) is refused, as DB2Driver refuses it.

import java.sql.SQLException;
import java.util.Properties;

public class DB2ConnectionPoolDataSource
{
	private String databaseName = null;

	private String serverName = null;

	public DB2ConnectionPoolDataSource()
	{
	}

	public void setDatabaseName(String databaseName)
	{
		this.databaseName = databaseName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public void setPortNumber(int portNumber)
	{
	}

	public void setDriverType(int driverType)
	{
	}

	public String getDatabaseName()
	{
		return databaseName;
	}

	/**
	 * Opens a trusted pooled connection: [0] the DB2PooledConnection, [1] the cookie to give
	 * back to DB2PooledConnection.getDB2Connection when switching the user.
	 */
	public Object[] getDB2TrustedPooledConnection(String user, String password, Properties properties) throws SQLException
	{
		if (databaseName == null)
			throw new SQLException("No database name set");
		if (serverName != null)
			throw new SQLException("No DB2 server is reached here: " + serverName);
		Properties info = new Properties();
		if (properties != null)
			info.putAll(properties);
		info.setProperty("user", user);
		info.setProperty("password", password);
		byte[] cookie = new byte[16];
		new java.security.SecureRandom().nextBytes(cookie);
		DB2PooledConnection pc = new DB2PooledConnection(new DB2Driver().connect(DB2Driver.URL_PREFIX + databaseName, info), cookie);
		return new Object[] { pc, cookie.clone() };
	}
}
