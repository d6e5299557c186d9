/*
 * Reports the JVM's current heap usage, read from the platform MemoryMXBean, as a resource at this
 * handler's URI. It carries committed, initial, max and used values in bytes, where init and max
 * may be -1 when the JVM leaves them undefined. The handler's related resources are added to it
 * before it is returned.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.rmi.RemoteException;

import psdi.util.MXException;

public class ServerHeapUsageResourceHandler extends BaseResourceHandler
{
	public ServerHeapUsageResourceHandler( BusResourceInfo resInfo, String contextURI )
	{
		super( resInfo, contextURI );
	}

	@Override
	public BusResource handleRequest( ResourceContext resCtx, BusRequest request ) throws MXException, RemoteException
	{
		MemoryMXBean mmb = ManagementFactory.getMemoryMXBean();
		MemoryUsage heapusage = mmb.getHeapMemoryUsage();
		
		BusResource map = new BusResource(handlerResourceURI);
		
		map.setProperty("spi:commitedMemory", heapusage.getCommitted());//$NON-NLS-1$
		map.setProperty("spi:initialMemory", heapusage.getInit());//$NON-NLS-1$
		map.setProperty("spi:maxMemory",heapusage.getMax());//$NON-NLS-1$
		map.setProperty("spi:usedMemory",heapusage.getUsed());//$NON-NLS-1$
		
		addRelatedResources( map );
		return map;
	}
}
