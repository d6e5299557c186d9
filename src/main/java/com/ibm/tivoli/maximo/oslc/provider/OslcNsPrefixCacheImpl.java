/*
 * Holds two in-memory maps filled from the oslcnsprefix table: namespace URI to prefix, and prefix
 * to URI. init and both reload methods run the same load. The load reads every row through the
 * system user's connection into fresh maps, and only then assigns them to the volatile fields.
 * Readers therefore never see a half-filled map, although the two fields are replaced one after
 * the other. The osName arguments are ignored, so every object structure shares the same maps.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OslcNsPrefixCacheImpl implements MaximoCache {


	private volatile Map<String, String>        nsPrefixMap  = new HashMap<String, String>();
	private volatile Map<String, String>        prefixNsMap  = new HashMap<String, String>();
	
	public Map<String, String> getOsNsPrefixMap() {
		return nsPrefixMap;
	}
	
	/**
	 * osName is not used; the same map is returned for every name, as in getOsPrefixNsMap.
	 */
	public Map<String, String> getOsNsPrefixMap(String osName) {		
		return nsPrefixMap;
	}
	
	public Map<String, String> getOsPrefixNsMap(String osName) {		
		return prefixNsMap;
	}
	
	/**
	 * Returns null for a URI that has no row in the table.
	 */
	public String getPrefixForNs(String nsURI) {		
		return (nsPrefixMap == null) ? null : nsPrefixMap.get(nsURI);
	}
	
	public String getNsForPrefix(String prefix) {		
		return (prefixNsMap == null) ? null : prefixNsMap.get(prefix);
	}
	

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.oslc");
	}

	public void init() throws MXException {
		loadOslcMapInfo();
	}

	private void loadOslcMapInfo() throws MXException {
		loadOslcNsPrefixInfo();
	}


	private void loadOslcNsPrefixInfo() throws MXException {
		// Kept outside the try so the finally block can close the statement and free the
		// connection.
		Statement s = null;
		UserInfo  systemUserInfo = null;
		try {
			Map<String, String> newNsPrefixMap = new HashMap<String, String>();
			Map<String, String> newPrefixNsMap = new HashMap<String, String>();
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection =  MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			s.execute("select nsuri, nsprefix from oslcnsprefix");
			ResultSet rs = s.getResultSet();
			while (rs.next()) {
				String nsURI = rs.getString(1);
				String nsPrefix = rs.getString(2);
				// No ORDER BY is used. If two rows share a prefix, whichever row comes last wins
				// in newPrefixNsMap, while both URIs keep that prefix in newNsPrefixMap. The two
				// maps are therefore not always exact inverses.
				newNsPrefixMap.put(nsURI, nsPrefix);		
				newPrefixNsMap.put(nsPrefix,nsURI);		
			}
			// Reached only after every row is read, so a failure part way leaves the previous maps
			// in place.
			nsPrefixMap = newNsPrefixMap;
			prefixNsMap = newPrefixNsMap;
		} catch (Exception e) {
			// MXExceptions pass through unchanged; any other failure, such as an SQLException, is
			// wrapped as iface/oslcloaderr.
			if (e instanceof MXException) {
				throw (MXException) e;
			}
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			// The connection is freed whenever the system user info was obtained, including after
			// a failed query.
			if (systemUserInfo != null) {
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					getLogger().error(re.getMessage(), re);
				}
			}
			try {
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {
				getLogger().error(e);
			}
		}
	}

	/**
	 * The maps are rebuilt from the table and then replace the old ones.
	 */
	public void reload() throws MXException {
		init();
	}

	/**
	 * The key is ignored; the whole table is reloaded.
	 */
	public void reload(String key) throws MXException {
		reload();
	}

	public String getName() {
		return "OSLCMAP";
	}

	

}
