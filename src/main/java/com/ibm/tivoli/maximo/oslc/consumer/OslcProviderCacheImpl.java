/*
 * Loads every row of the oslcprovider table into a map of OslcProviderInfo keyed by provider name
 * and answers lookups from it. init and reload run the same load, which fills a fresh map and
 * swaps it into the volatile field only after the whole read succeeds. Readers therefore see
 * either the old map or the complete new one, and a failed reload keeps the old data.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OslcProviderCacheImpl implements MaximoCache {

	private volatile Map<String, OslcProviderInfo> providerMap = new HashMap<String, OslcProviderInfo>();

	public OslcProviderCacheImpl() {
	}

	public OslcProviderInfo getProvider(String providerName){
		// Upper-cases the name before the lookup, while keys are stored as read from the column,
		// so a provider is found only when its stored name is upper case; a null name throws
		// NullPointerException.
		return this.providerMap.get(providerName.toUpperCase());
	}

	public Map<String, OslcProviderInfo> getProviders(){
		// Returns the current map, not a copy. A reload fills a new map and then swaps it in.
		return this.providerMap;
	}
	
	@Override
	public synchronized void init() throws MXException {
		this.loadProviders();		
	}

	private void loadProviders() throws MXException {
		Connection connection;
		Statement s = null;
		UserInfo systemUserInfo = null;

		Map<String, OslcProviderInfo> newMap = new HashMap<String, OslcProviderInfo>();

		try {

			SecurityService  secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			// Uses the system user's connection, not the caller's.
			connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());


			s = connection.createStatement();

			s.execute("select providername, cataloguri, baseurl, endpointname, useregistry, oslcversion, nativepreview from oslcprovider");
			ResultSet rs = s.getResultSet();


			while (rs.next()) {

				String providername = rs.getString(1);
				String cataloguri  = rs.getString(2);
				String baseURL = rs.getString(3);

				String endPointName = rs.getString(4);
				// Read as int and turned into a boolean: 1 gives true, anything else false, and
				// SQL NULL reads as 0 and so false; nativepreview is handled the same way.
				int useRegistry = rs.getInt(5);
				String oslcVersion = rs.getString(6);
				int nativePreview = rs.getInt(7);
				
				OslcProviderInfo info = new OslcProviderInfo(providername, cataloguri, baseURL, endPointName, useRegistry == 1, oslcVersion, nativePreview == 1);

				// A repeated provider name replaces the earlier entry.
				newMap.put(providername, info);

			}
			this.providerMap = newMap;
		} catch (Exception e) {
			// An MXException passes through unchanged; any other failure is wrapped with the
			// iface/oslcloaderr message.
			if (e instanceof MXException)
				throw (MXException)e;
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			// Freed only when the system user info was obtained.
			if (systemUserInfo != null) {
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re) {
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(),re);
				}
			}
			try {
				if (s!= null) s.close();
			} catch (Exception e) {MicUtil.INTEGRATIONLOGGER.error(e);}
		}
	}
	
	
	public String getOslcProviderForLink(String urlLink){
		
		// Returns the name of the first provider whose base URL is a prefix of the link, or null
		// when none is. HashMap order isn't fixed, so when two base URLs both prefix the link,
		// either one may be returned.
		Collection<OslcProviderInfo> providerInfoIterator = this.providerMap.values();
		
		for(OslcProviderInfo oslcProviderInfo : providerInfoIterator ){
			String baseURL = oslcProviderInfo.getBaseURL();
			if (urlLink.startsWith(baseURL)){
				return oslcProviderInfo.getProviderName();
			}
		}
		
		return null;
		
	}


	@Override
	public void reload() throws MXException {
		this.init();

	}

	@Override
	public void reload(String key) throws MXException {
		this.reload();
	}

	@Override
	public String getName() {
		return "OSLCPROVIDER";
	}


}
