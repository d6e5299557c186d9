package com.ibm.tivoli.maximo.oslc.consumer;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The cache OSLCRESOURCETYPE of the resource types of outside OSLC providers (OSLCRESOURCETYPES),
 * by name; loaded on first use and registered with the server then.
 */
public class OslcResourceTypeCache implements MaximoCache {

	private static OslcResourceTypeCache instance = null;

	private Map<String, OslcResourceTypeInfo> types = null;

	public static synchronized OslcResourceTypeCache getInstance() {
		if (instance == null) {
			instance = new OslcResourceTypeCache();
			try {
				MXServer.getMXServer().addToMaximoCache(instance.getName(), instance);
			} catch (RemoteException e) {
				MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
			}
		}
		return instance;
	}

	/** The type of that name, or null. */
	public OslcResourceTypeInfo getResourceTypeInfo(String name) throws MXException {
		if (types == null) {
			init();
		}
		return types.get(name);
	}

	public void init() throws MXException {
		Map<String, OslcResourceTypeInfo> map = new HashMap<String, OslcResourceTypeInfo>();
		OslcCacheQuery.run(s -> {
			ResultSet rs = s.executeQuery("select resourcetype, shapeuri from oslcresourcetypes");
			while (rs.next()) {
				map.put(rs.getString(1), new OslcResourceTypeInfo(rs.getString(2)));
			}
		});
		types = map;
	}

	public void reload() throws MXException {
		init();
	}

	public void reload(String key) throws MXException {
		init();
	}

	public String getName() {
		return "OSLCRESOURCETYPE";
	}
}
