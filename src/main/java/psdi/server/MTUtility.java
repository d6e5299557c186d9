/*
 * Builds a DB2 pooled data source from mxe.db.url. A URL starting with DB2Driver.URL_PREFIX yields
 * only the database name. Any other URL also has its host and port parsed from the text after
 * "//".
 */
package psdi.server;

import java.util.Properties;

import com.ibm.db2.jcc.DB2ConnectionPoolDataSource;
import com.ibm.db2.jcc.DB2Driver;

/**
 * Multi-tenant helpers: the DB2 pooled data source that hands out the trusted connections of the
 * tenants, for the database named by mxe.db.url.
 */
public class MTUtility
{
	public static DB2ConnectionPoolDataSource prepareForMT(Properties properties)
	{
		String url = properties.getProperty("mxe.db.url", "");
		DB2ConnectionPoolDataSource ds = new DB2ConnectionPoolDataSource();
		if (url.startsWith(DB2Driver.URL_PREFIX))
			ds.setDatabaseName(url.substring(DB2Driver.URL_PREFIX.length()));
		else
		{
			setServer(ds, url);
			// The text after the last '/' is the database name, e.g. "//h:50000/MAXDB" gives
			// "MAXDB".
			ds.setDatabaseName(url.substring(url.lastIndexOf('/') + 1));
		}
		return ds;
	}

	private static void setServer(DB2ConnectionPoolDataSource ds, String url)
	{
		int start = url.indexOf("//");
		// Without "//" no server, port or driver type is set.
		if (start < 0)
			return;
		int end = url.indexOf('/', start + 2);
		String hostPort = end < 0 ? url.substring(start + 2) : url.substring(start + 2, end);
		int colon = hostPort.lastIndexOf(':');
		if (colon < 0)
			ds.setServerName(hostPort);
		else
		{
			ds.setServerName(hostPort.substring(0, colon));
			// "h:50000" gives server "h" and port 50000; a non-numeric port throws
			// NumberFormatException.
			ds.setPortNumber(Integer.parseInt(hostPort.substring(colon + 1)));
		}
		ds.setDriverType(4);
	}
}
