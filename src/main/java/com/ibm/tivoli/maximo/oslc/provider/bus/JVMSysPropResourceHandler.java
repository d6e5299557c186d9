/*
 * Returns the JVM's system properties as a collection with one member per property. Each member
 * holds the name in oslc:shortId and the value in spi:value. The list can be narrowed to names
 * given in the request's where map.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.util.MXException;

public class JVMSysPropResourceHandler extends BaseResourceHandler {

	public JVMSysPropResourceHandler(BusResourceInfo resInfo, String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		BusResourceCollection map = (BusResourceCollection) createThisResource(true);
		RuntimeMXBean rtmb = ManagementFactory.getRuntimeMXBean();
		Map<String, String> props = rtmb.getSystemProperties();
		Set<Entry<String, String>> set = props.entrySet();
		Map<String, String[]> whereClause = request.getWhere();
		// propNamesSet stays null when there is no where map or the map has no oslc:shortId entry,
		// and null means no filtering.
		Set<String> propNamesSet =  null;
		if (whereClause != null && whereClause.size() > 0) {
			String[] propNames =  whereClause.get("oslc:shortId");
			if (propNames != null) {
				propNamesSet = new HashSet<String>();
				for (String propNameSet: propNames) {
					propNamesSet.add(propNameSet);
				}
			}
		}
		for (Entry<String, String> entry: set ) {
			BusResource br = new BusResource();
			// For example, a where entry oslc:shortId = {"java.version", "user.dir"} yields at
			// most two members, one for each of those names that exists. A name repeated in the
			// filter collapses into one entry in the set.
			if (propNamesSet == null || propNamesSet.contains(entry.getKey())) {
				br.setProperty("oslc:shortId", entry.getKey());
				br.setProperty("spi:value", entry.getValue());
				map.addResource(br);
			}
		}
		return map;
	}

}
