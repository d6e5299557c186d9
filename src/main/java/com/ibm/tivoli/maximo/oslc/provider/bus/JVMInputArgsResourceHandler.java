/*
 * Returns the running JVM's input arguments as a collection with one member per argument, each
 * holding its text in spi:arg. Members follow the order in which RuntimeMXBean lists them, and
 * with no arguments the collection is empty.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.rmi.RemoteException;
import java.util.List;

import psdi.util.MXException;

public class JVMInputArgsResourceHandler extends BaseResourceHandler {

	public JVMInputArgsResourceHandler(BusResourceInfo resInfo, String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		BusResourceCollection map = (BusResourceCollection) createThisResource(true);
		RuntimeMXBean rtmb = ManagementFactory.getRuntimeMXBean();
		List<String> args = rtmb.getInputArguments();
		for (String arg: args) {
			BusResource br = new BusResource();
			br.setProperty("spi:arg", arg);
			map.addResource(br);
		}
		return map;
	}

}
