/*
 * Opens database connections from mxe.db.* properties, with defaults used when a property is
 * absent. The main connection is always wrapped in a LoggingConnection. When maxvars has MTENABLED
 * set to '1', it is also wrapped in an MTConnection, so statements pass through both layers.
 * Sub-connections use other credentials and get only the logging wrapper.
 */
package com.ibm.tivoli.maximo.dbmanage;

import com.ibm.tivoli.maximo.dbmanage.connection.LoggingConnection;
import com.ibm.tivoli.maximo.dbmanage.connection.MTConnection;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Properties;

import psdi.util.DBConnect;

public class ScriptDBConnect {
	
	public static Connection getConnection( Properties properties ) throws Exception {
		Connection conDB = null;
		String url = properties.getProperty("mxe.db.url","");
		String user = properties.getProperty("mxe.db.user","maximo");
		String password = properties.getProperty("mxe.db.password","maximo");
		String driverClassName = properties.getProperty("mxe.db.driver","sun.jdbc.odbc.JdbcOdbcDriver");
		
		// The driver is loaded and registered with DriverManager before DBConnect opens the
		// connection.
		Driver driver = (Driver) Class.forName(driverClassName).newInstance();
		DriverManager.registerDriver(driver);
		conDB = DBConnect.getConnection(url,user,password,properties.getProperty("mxe.db.schemaowner","MAXIMO"),properties.getProperty("mxe.db.DB2sslConnection"), properties.getProperty("mxe.db.DB2sslTrustStoreLocation"), properties.getProperty("mxe.db.DB2sslTrustStorePassword")); 
		conDB = new LoggingConnection(conDB);
		// The multi-tenant check runs through the logging wrapper and needs an open connection.
		if ( mtEnabled(conDB)) {
			conDB = new MTConnection(conDB, properties);
		}
        return conDB;
	}

	public static LoggingConnection getSubConnection(Properties properties, String user, String pswd) throws Exception {
		String url = properties.getProperty("mxe.db.url","");
		Connection conDB = DBConnect.getConnection(url,user,pswd,properties.getProperty("mxe.db.schemaowner","MAXIMO"),properties.getProperty("mxe.db.DB2sslConnection"), properties.getProperty("mxe.db.DB2sslTrustStoreLocation"), properties.getProperty("mxe.db.DB2sslTrustStorePassword")); 
        return new LoggingConnection(conDB);
	}

	private static boolean mtEnabled(Connection con ) {
		try {
			// Any failure, such as a missing maxvars table, counts as not enabled.
			return SQLUtility.exists(con,"select 1 from maxvars where varname = 'MTENABLED' and varvalue = '1' ");
		} catch (Exception e) {
			return false;
		}
	}
}
