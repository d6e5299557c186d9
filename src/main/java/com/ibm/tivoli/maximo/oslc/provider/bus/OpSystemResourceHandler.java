/*
 * Reports the host operating system as the JVM's platform MXBean sees it: the name as the short
 * title, plus version, the number of available processors and architecture. Values are read fresh
 * on each request.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.rmi.RemoteException;

import psdi.util.MXException;

public class OpSystemResourceHandler extends BaseResourceHandler {

	public OpSystemResourceHandler(final BusResourceInfo resInfo, final String contextURI) {
		super(resInfo, contextURI);
	}
	
	@Override
	public BusResource handleRequest(final ResourceContext resCtx, final BusRequest request) throws MXException,
			RemoteException {
			
		OperatingSystemMXBean osBean = ManagementFactory.getOperatingSystemMXBean();
		
		// Built directly on the handler URI rather than through createThisResource.
		BusResource map = new BusResource(handlerResourceURI);
		map.setProperty("oslc:shortTitle", osBean.getName());
		map.setProperty("spi:version", osBean.getVersion());
		// This is the processor count available to the JVM when the call is made, which can change
		// between requests.
		map.setProperty("spi:availableProcessors", osBean.getAvailableProcessors());
		map.setProperty("spi:architecture", osBean.getArch());

		return map;
	}
}
