package psdi.app.configure;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import psdi.security.ConnectionKey;
import psdi.server.AppService;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The database configuration service (MAXSERVICE "CONFIGURE"). It serves the configuration
 * objects (MAXOBJECTCFG, MAXATTRIBUTECFG, ...) and answers the field classes' questions about
 * the database: its platform, the names it accepts and the data already stored.
 */
public class ConfigureService extends AppService implements ConfigureServiceRemote
{
	/** Words of SQL that can't name a table, column or sequence. */
	private static final Set<String> SQLWORDS = new HashSet<String>(Arrays.asList(
		"ADD", "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CHECK", "COLUMN",
		"CONSTRAINT", "CREATE", "CROSS", "CURRENT", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP",
		"ELSE", "END", "EXISTS", "FALSE", "FETCH", "FOR", "FOREIGN", "FROM", "FULL", "GRANT", "GROUP",
		"HAVING", "IN", "INDEX", "INNER", "INSERT", "INTERSECT", "INTO", "IS", "JOIN", "KEY", "LEFT",
		"LIKE", "NOT", "NULL", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "REFERENCES", "REVOKE", "RIGHT",
		"ROW", "SELECT", "SEQUENCE", "SET", "TABLE", "THEN", "TO", "TRUE", "UNION", "UNIQUE", "UPDATE",
		"USER", "VALUES", "VIEW", "WHEN", "WHERE", "WITH"));

	public ConfigureService() throws RemoteException
	{
		super();
	}

	public ConfigureService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	/**
	 * One tenant (MXServer.isMTEnabled() is false): no tenant is ever onboarded.
	 */
	public boolean areTenantsOnboarded() throws MXException, RemoteException
	{
		return false;
	}

	public int getDBPlatform() throws MXException, RemoteException
	{
		return getMXServer().getDBPlatform();
	}

	/**
	 * The length of the longest value stored in the column: its digits for a numeric column,
	 * its characters otherwise; 0 when the column holds no value.
	 */
	public int getMaxColumnLength(String tableName, String columnName) throws MXException, RemoteException
	{
		if (!isValidChar(tableName) || !isValidChar(columnName))
			throw new MXApplicationException("configure", "InvalidChar");
		DBManager dbm = getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			Connection con = dbm.getConnection(key);
			int type = Types.OTHER;
			try (ResultSet rs = con.getMetaData().getColumns(null, null, tableName.toUpperCase(), columnName.toUpperCase()))
			{
				if (rs.next())
					type = rs.getInt("DATA_TYPE");
			}
			String text = "cast(" + columnName + " as varchar(4000))";
			if (type == Types.DECIMAL || type == Types.NUMERIC || type == Types.DOUBLE || type == Types.INTEGER || type == Types.BIGINT || type == Types.SMALLINT)
				text = "replace(replace(" + text + ", '.', ''), '-', '')";
			try (PreparedStatement ps = con.prepareStatement("select max(length(" + text + ")) from " + tableName))
			{
				ResultSet rs = ps.executeQuery();
				return rs.next() ? rs.getInt(1) : 0;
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
	 * A name of a database object: a letter, then letters, digits and underscores.
	 */
	public boolean isValidChar(String name) throws MXException, RemoteException
	{
		return name != null && name.matches("[A-Za-z][A-Za-z0-9_]*");
	}

	/**
	 * A word of SQL, or a keyword the database reports for itself.
	 */
	public boolean isReservedWord(String name) throws MXException, RemoteException
	{
		String word = name.toUpperCase();
		if (SQLWORDS.contains(word))
			return true;
		DBManager dbm = getMXServer().getDBManager();
		ConnectionKey key = dbm.getSystemConnectionKey();
		try
		{
			String keywords = dbm.getConnection(key).getMetaData().getSQLKeywords();
			return keywords != null && Arrays.asList(keywords.toUpperCase().split("\\s*,\\s*")).contains(word);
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
}
