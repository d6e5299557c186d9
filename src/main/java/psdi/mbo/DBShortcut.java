package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;

/**
 * A short way to run a query on a user's database connection: connect(key), executeQuery(sql),
 * then close(), which closes the statement and frees the connection.
 */
public class DBShortcut
{
	private ConnectionKey key = null;
	private Connection connection = null;
	private Statement statement = null;

	/** Takes the connection of the key from the server's DBManager. */
	public void connect(ConnectionKey key) throws RemoteException
	{
		this.key = key;
		connection = getDBManager().getConnection(key);
	}

	/** Runs the query; the result set lives until close(). */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		if (statement != null)
			statement.close();
		statement = connection.createStatement();
		return statement.executeQuery(sql);
	}

	public void close() throws RemoteException
	{
		try
		{
			if (statement != null)
				statement.close();
		}
		catch (SQLException e)
		{
			// the connection is freed all the same
		}
		statement = null;
		if (connection != null)
			getDBManager().freeConnection(key);
		connection = null;
	}

	private DBManager getDBManager() throws RemoteException
	{
		return MXServer.getMXServer().getDBManager();
	}
}
