package psdi.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens a JDBC connection to the server's database (the driver must be loaded) and makes
 * the schema owner the current schema, so that unqualified names find the server's tables.
 * For DB2 with sslConnection "true" the connection is made over SSL with the given trust
 * store.
 */
public class DBConnect
{
	private DBConnect()
	{
	}

	public static Connection getConnection(String url, String user, String password, String schemaOwner,
			String sslConnection, String trustStoreLocation, String trustStorePassword) throws SQLException
	{
		Properties props = new Properties();
		if (user != null)
			props.setProperty("user", user);
		if (password != null)
			props.setProperty("password", password);
		if (url != null && url.startsWith("jdbc:db2:") && "true".equalsIgnoreCase(sslConnection))
		{
			props.setProperty("sslConnection", "true");
			if (trustStoreLocation != null)
				props.setProperty("sslTrustStoreLocation", trustStoreLocation);
			if (trustStorePassword != null)
				props.setProperty("sslTrustStorePassword", trustStorePassword);
		}
		Connection con = DriverManager.getConnection(url, props);
		if (schemaOwner != null && schemaOwner.length() > 0)
		{
			try
			{
				con.setSchema(schemaOwner);
			}
			catch (SQLException e)
			{
				// the driver or database has no schemas: names are found as they are
			}
			catch (AbstractMethodError e)
			{
				// an old driver without setSchema
			}
		}
		return con;
	}
}
