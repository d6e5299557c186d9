/*
 * Loads every row of the oslcdomain table through the system user's database connection into a map
 * keyed by the upper-cased domain name, and answers lookups from that map. init builds a new map
 * and assigns it only once the query has finished, so a failed load leaves the previous domains in
 * place. reload and reload(key) both repeat the full load.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The OSLC domains of one tenant, loaded from the oslcdomain table and keyed by the domain name
 * in upper case.
 */
public class OslcDomainCacheImpl implements MaximoCache {

	/**
	 * Entries follow the query's domainname order, so getAllDomains iterates the domains in that
	 * order; init replaces the whole map and never edits it in place.
	 */
	private Map<String, DomainInfo> domainMap = new LinkedHashMap<String, DomainInfo>();

	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.oslc");
	}

	public Map<String, DomainInfo> getAllDomains() {
		return domainMap;
	}

	/** The domain of that name (any case), or null. */
	public DomainInfo getDomainInfo(String domainName) {
		return domainName == null ? null : domainMap.get(domainName.toUpperCase());
	}

	/** The domain whose service provider has that name, as a list that is empty when there is none. */
	public List<DomainInfo> getDomainsForServiceProvider(String spObjectName) {
		List<DomainInfo> list = new ArrayList<DomainInfo>();
		// A service provider is named after its domain, so its name is looked up as a domain name,
		// and at most one domain comes back.
		DomainInfo domainInfo = getDomainInfo(spObjectName);
		if (domainInfo != null) {
			list.add(domainInfo);
		}
		return list;
	}

	public void init() throws MXException {
		Map<String, DomainInfo> map = new LinkedHashMap<String, DomainInfo>();
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			ResultSet rs = s.executeQuery("select domainname, nsuri from oslcdomain order by domainname");
			while (rs.next()) {
				// Two names that differ only in case share one key, and the later row replaces the
				// earlier; the DomainInfo keeps the name as stored.
				map.put(rs.getString(1).toUpperCase(), new DomainInfo(rs.getString(1), rs.getString(2)));
			}
		} catch (Exception e) {
			// Maximo exceptions pass through unchanged; any other failure, such as an SQL error,
			// is wrapped as iface/oslcloaderr.
			if (e instanceof MXException) {
				throw (MXException) e;
			}
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			// The connection is freed only when the system user was obtained, because its
			// connection key identifies the connection.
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
		domainMap = map;
	}

	public void reload() throws MXException {
		init();
	}

	public void reload(String key) throws MXException {
		reload();
	}

	public String getName() {
		return "OSLCDOMAIN";
	}
}
