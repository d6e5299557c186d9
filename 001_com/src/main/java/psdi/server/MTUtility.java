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
			ds.setDatabaseName(url.substring(url.lastIndexOf('/') + 1));
		return ds;
	}
}
