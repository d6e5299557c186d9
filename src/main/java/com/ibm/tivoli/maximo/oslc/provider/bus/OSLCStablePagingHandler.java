/*
 * Reports the settings of the timed resource cache named "oslc": its life span and its sleep
 * interval, read from the cache on each request, along with a fixed short title of "oslc". Nothing
 * in the cache is changed.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.oslc.util.timedresource.TimedResource;
import com.ibm.tivoli.oslc.util.timedresource.TimedResourceCache;
import com.ibm.tivoli.oslc.util.timedresource.TimedResourceCacheFactory;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class OSLCStablePagingHandler extends BaseResourceHandler {

	public OSLCStablePagingHandler(final BusResourceInfo resInfo, final String contextURI) 
	{
		super(resInfo, contextURI);
	}
	
	@Override
	public BusResource handleRequest(final ResourceContext resCtx, final BusRequest request) throws MXException, RemoteException {		
		 // The same cache name the stable paging collection handler lists, so both handlers
		 // describe the same cache.
		 TimedResourceCache<Object, TimedResource> timedResourceCache = TimedResourceCacheFactory.getCache("oslc");
		 int lifeSpan = timedResourceCache.getLifeSpan();
		 int sleepInterval = timedResourceCache.getSleepinterval();
		
		BusResource map = createThisResource(false);
		 map.setProperty("spi:lifeSpan", lifeSpan);
		 map.setProperty("spi:sleepInterval", sleepInterval);
		map.setProperty("oslc:shortTitle", "oslc");
		 return map;
	}
}
