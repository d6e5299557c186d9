/*
 * Reports the vendor, name, versions, start time and class path of the running JVM as one
 * resource, read from its RuntimeMXBean.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.rmi.RemoteException;
import java.util.Date;

import psdi.util.MXException;

public class JVMResourceHandler extends BaseResourceHandler {

	public JVMResourceHandler(BusResourceInfo resInfo, String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		RuntimeMXBean rtmb = ManagementFactory.getRuntimeMXBean();
		BusResource map = createThisResource(false);
		map.setProperty("spi:vmVendor", rtmb.getVmVendor() );
		map.setProperty("spi:vmName", rtmb.getVmName() );
		map.setProperty("spi:vmVersion", rtmb.getVmVersion() );
		map.setProperty("spi:specVersion", rtmb.getSpecVersion() );
		// getStartTime returns milliseconds since the epoch. Wrapping it in a Date makes the
		// serializer format it through ConversionUtil.dateToString, like other dates.
		map.setProperty("spi:startTime", new Date (rtmb.getStartTime() ));
		map.setProperty("spi:classPath", rtmb.getClassPath() );
		return map;
	}

}
