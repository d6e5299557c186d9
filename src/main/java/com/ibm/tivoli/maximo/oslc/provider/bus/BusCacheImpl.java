package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class BusCacheImpl implements MaximoCache{

	/**
	 * After a load this holds only top-level definitions; children are reached through each
	 * definition's linked resources.
	 */
	private volatile Map<String,BusResourceInfo> resourceMap = new HashMap<String,BusResourceInfo>();

	private Map<String,BusResourceInfo> loadingMap;
	
	public synchronized void init() throws MXException {
		loadingMap = new HashMap<String,BusResourceInfo>();
		loadOslcResourceInfo();
		// Reached only if loading succeeded; a failure leaves the previous map in place.
		resourceMap = loadingMap;
	}

	private void loadOslcResourceInfo() throws MXException {
		Statement s = null;
		UserInfo systemUserInfo = null;
		try {
			SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
			systemUserInfo = secServ.getSystemUserInfo();
			Connection connection = MXServer.getMXServer().getDBManager().getConnection(systemUserInfo.getConnectionKey());
			s = connection.createStatement();
			s.execute("select rescontext, parentcontext, propertyname, classname, iscollection, optionname from oslcbusres");
			ResultSet rs = s.getResultSet();
			while (rs.next()) {
				String context = rs.getString(1);
				String parentContext = rs.getString(2);
				String propertyname = rs.getString(3);
				String className = rs.getString(4);
				int restype = rs.getInt(5);
				String optionName = rs.getString(6);
				BusResourceInfo info = new BusResourceInfo();
				info.setClassName(className);
				info.setContext(context);
				info.setParentContext(parentContext);
				// An iscollection value of 1 marks a collection; any other value, including a SQL
				// NULL read as 0, does not.
				info.setCollection(restype == 1);
				info.setPropertyName(propertyname);
				info.setOptionName(optionName);
				// A later row with the same context replaces an earlier one.
				loadingMap.put(context, info);
			}
			nestResources();
		} catch (Exception e) {
			// MXExceptions pass through unchanged; any other failure is wrapped as
			// iface/oslcloaderr.
			if (e instanceof MXException)
				throw (MXException) e;
			throw new MXApplicationException("iface", "oslcloaderr", e);
		} finally {
			// The connection is freed only if the system user was obtained, because its connection
			// key identifies the connection.
			if (systemUserInfo != null){
				try {
					MXServer.getMXServer().getDBManager().freeConnection(systemUserInfo.getConnectionKey());
				} catch (RemoteException re){
					MicUtil.INTEGRATIONLOGGER.error(re.getMessage(),re);
				}
			}
			try {
				if (s != null)
					s.close();
			} catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
		}
	}

	private void nestResources(){
		if (loadingMap.size() == 0)
			return;
		
		Set<Map.Entry<String, BusResourceInfo>> set = loadingMap.entrySet();
		Map<String,BusResourceInfo> clonedMap = new HashMap<String,BusResourceInfo>();
		for (Map.Entry<String, BusResourceInfo> entry : set) {
			BusResourceInfo busRes = entry.getValue();
			// Definitions without a parent context become roots. The others are attached to their
			// parent's linked resources, and one whose parent context matches no row is dropped.
			if (busRes.getParentContext() == null && !clonedMap.containsKey(busRes.getContext())) {
				clonedMap.put(busRes.getContext(), busRes);
			} else {
				String parentContext = busRes.getParentContext();
				BusResourceInfo pbusRes = loadingMap.get(parentContext);
				if (pbusRes != null){
					pbusRes.addLinkedResource(busRes);
				}
			}
		}
		loadingMap = clonedMap;
	}
	
	public Map<String, BusResourceInfo> getResourceMap() {
		return resourceMap;
	}

	public void reload() throws MXException {
		init();
	}

	public void reload(String key) throws MXException {
		init();
	}

	public String getName() {
		return "OSLCBUS";
	}

}
