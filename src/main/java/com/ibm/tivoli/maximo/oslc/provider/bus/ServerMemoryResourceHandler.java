/*
 * Reports JVM heap and non-heap memory usage in whole megabytes as two nested resources,
 * spi:heapMemory and spi:nonHeapMemory, under a resource at this handler's URI. Both come from the
 * same MemoryMXBean, and each of the four values per area uses the same property names, so a
 * client tells them apart only by the parent property.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.rmi.RemoteException;

import psdi.util.MXException;

public class ServerMemoryResourceHandler extends BaseResourceHandler
{
	public ServerMemoryResourceHandler( BusResourceInfo resInfo, String contextURI )
	{
		super( resInfo, contextURI );
	}

	/**
	 * Bytes per megabyte. Long division by this truncates, so 1572864 bytes is reported as 1, and
	 * an undefined value of -1 becomes 0.
	 */
	private static final int MB_DIVIDER = 1024*1024;
	
	
	@Override
	public BusResource handleRequest( ResourceContext resCtx, BusRequest request ) throws MXException, RemoteException
	{
		//get the runtime
		Runtime.getRuntime();
		
		BusResource map = new BusResource(handlerResourceURI);
		
		MemoryMXBean mmb = ManagementFactory.getMemoryMXBean();
		MemoryUsage heapusage = mmb.getHeapMemoryUsage();
		
		BusResource mapHeap = new BusResource();
		
		mapHeap.setProperty("spi:commitedMemory", heapusage.getCommitted()/MB_DIVIDER);//$NON-NLS-1$
		mapHeap.setProperty("spi:initialMemory", heapusage.getInit()/MB_DIVIDER);//$NON-NLS-1$
		mapHeap.setProperty("spi:maxMemory",heapusage.getMax()/MB_DIVIDER);//$NON-NLS-1$
		mapHeap.setProperty("spi:usedMemory",heapusage.getUsed()/MB_DIVIDER);//$NON-NLS-1$
		
		map.setProperty("spi:heapMemory", mapHeap);//$NON-NLS-1$
		
		// Non-heap figures are read after the heap ones, so the two sets are separate snapshots,
		// not one consistent reading.
		MemoryUsage nonheapusage = mmb.getNonHeapMemoryUsage();
		
		BusResource mapNonHeap = new BusResource();		
		
		mapNonHeap.setProperty("spi:commitedMemory", nonheapusage.getCommitted()/MB_DIVIDER);//$NON-NLS-1$
		mapNonHeap.setProperty("spi:initialMemory", nonheapusage.getInit()/MB_DIVIDER);//$NON-NLS-1$
		mapNonHeap.setProperty("spi:maxMemory",nonheapusage.getMax()/MB_DIVIDER);//$NON-NLS-1$
		mapNonHeap.setProperty("spi:usedMemory",nonheapusage.getUsed()/MB_DIVIDER);//$NON-NLS-1$
		
		map.setProperty("spi:nonHeapMemory", mapNonHeap);//$NON-NLS-1$
		
		return map;
	}
}
