/*
 * A closed set of database types with one shared instance each, compared by identity. It maps
 * names, platform codes, and JDBC product names to those instances, and returns Unknown when
 * nothing matches.
 */
package com.ibm.tivoli.maximo.dbmanage;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import psdi.server.DBManager;

public class ServerType {
	private String name;
	
	/**
	 * This must be declared before the constants. The constructor adds each new instance here, and
	 * static fields initialize in declaration order.
	 */
	private static Set<ServerType> allServers = new HashSet<ServerType>();

	private ServerType( String name ) {
		this.name = name;
		allServers.add(this);
	}

	public static final ServerType SQLServer = new ServerType( "SQLServer" );
	public static final ServerType Oracle = new ServerType( "Oracle" );
	public static final ServerType DB2 = new ServerType( "DB2" );
	public static final ServerType Unknown = new ServerType( "Unknown" );
	
	public String toString() {
		return name;
	}
	
	public boolean matches( String serverType ) {
		// "all" matches any type in any case, so getServer("all") returns whichever instance the
		// set iterates first.
		if (serverType.equalsIgnoreCase("all")) return true;
		return serverType.equalsIgnoreCase(this.name);
	}

	public static Set<ServerType> getAllServers() {
		// Returns a copy, so callers cannot change the registry.
		return new HashSet<ServerType>( allServers );
	}

	public static ServerType getServer(String targetStr) {
		Iterator<ServerType> i = allServers.iterator();
		while (i.hasNext()) {
			ServerType st = i.next();
			// Matching ignores case, so "oracle" finds Oracle, while an unrecognized name returns
			// Unknown.
			if (st.matches(targetStr)) return st;
		}
		return Unknown;
	}

	public static ServerType getServer( int dbPlatform ) {
		if (dbPlatform == DBManager.DB2) return ServerType.DB2;
		if (dbPlatform == DBManager.ORACLE) return ServerType.Oracle;
		if (dbPlatform == DBManager.SQLSERVER) return ServerType.SQLServer;
		return ServerType.Unknown;
	}

	public static ServerType findServerType( Connection connection ) throws SQLException {
		
	   DatabaseMetaData dbmetadata = connection.getMetaData();
	   // The test is a substring match on the upper-cased product name, tried in the order Oracle,
	   // Microsoft, DB2. For example, "Microsoft SQL Server" gives SQLServer.
	   String dbVendor = dbmetadata.getDatabaseProductName().toUpperCase();
	   if (dbVendor.indexOf("ORACLE")>=0) return Oracle;
	   if (dbVendor.indexOf("MICROSOFT")>=0) return SQLServer;
	   if (dbVendor.indexOf("DB2")>=0) return DB2;
	   return Unknown;
	}

}
