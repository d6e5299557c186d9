/*
 * Reports one resource holding the current and peak live thread counts from the platform
 * ThreadMXBean and a flag for deadlocked threads, then attaches related resources.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * A <tt>ResourceHandler</tt> to report thread counts and whether deadlocked threads exist
 * 
 * @see BaseResourceHandler
 */
public class ThreadResourceHandler extends BaseResourceHandler
{
	/**
	 * Constructor
	 * 
	 * @see BaseResourceHandler
	 */
	public ThreadResourceHandler(final BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		ThreadMXBean rtmb = ManagementFactory.getThreadMXBean();

		BusResource map = createThisResource(false);
		
		map.setProperty("spi:threadCount", rtmb.getThreadCount());
		map.setProperty("spi:peakThreadCount", rtmb.getPeakThreadCount());
		
		// findDeadlockedThreads returns null when no threads are deadlocked, so both null and an
		// empty array set the flag to false.
		long[] deadLockedThreads = rtmb.findDeadlockedThreads();
		
		if (deadLockedThreads!=null && deadLockedThreads.length > 0)
		{
			map.setProperty("spi:hasDeadLockedThreads", true);
		}
		else
		{
			map.setProperty("spi:hasDeadLockedThreads", false);
		}

		addRelatedResources(map);
		return map;
	}
}
