package com.ibm.db2.jcc;

// Stand-in for the DB2 driver's pooled connection (see DB2Driver and
// DB2ConnectionPoolDataSource): one physical connection; getDB2Connection switches it to
// another user id, which on DB2 also makes that id the current schema.

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

public class DB2PooledConnection
{
	private final Connection connection;
	private final byte[] cookie;

	DB2PooledConnection(Connection connection, byte[] cookie)
	{
		this.connection = connection;
		this.cookie = cookie.clone();
	}

	public Connection getConnection()
	{
		return connection;
	}

	/**
	 * The connection, switched to user (the trusted context needs no password of it). The
	 * cookie must be the one handed out with this pooled connection.
	 */
	public Connection getDB2Connection(byte[] cookie, String user, String password, String userRegistry,
			byte[] userSecToken, String originalUser, Properties properties) throws SQLException
	{
		if (cookie == null || !Arrays.equals(cookie, this.cookie))
			throw new SQLException("The cookie does not belong to this trusted connection");
		if (user != null && user.length() > 0)
			DB2Connections.setSchema(connection, user, false);
		return connection;
	}

	public void close() throws SQLException
	{
		connection.close();
	}
}
