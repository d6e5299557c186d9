/*
 * Lists the entries currently held in the "oslc" timed resource cache as a collection, one member
 * per stable id. Each member's URI is the handler URI plus "/" and the id, so id abc under
 * …/stablepaging becomes …/stablepaging/abc. Every member records its id and the class of its
 * cached resource, and entries backed by an MboSetResource also report the set's name, whether it
 * is closed, and the set's class.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.provider.MboSetResource;
import com.ibm.tivoli.oslc.util.timedresource.TimedResource;
import com.ibm.tivoli.oslc.util.timedresource.TimedResourceCache;
import com.ibm.tivoli.oslc.util.timedresource.TimedResourceCacheFactory;

import java.rmi.RemoteException;
import java.util.Enumeration;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OSLCStablePagingResourceCollectionHandler extends BaseResourceHandler 
{
	public OSLCStablePagingResourceCollectionHandler(final BusResourceInfo resInfo, final String contextURI) 
	{
		super(resInfo, contextURI);
	}
	
	@Override
	public BusResource handleRequest(final ResourceContext resCtx, final BusRequest request) throws MXException,RemoteException 
	{
		TimedResourceCache<Object, TimedResource> timedResourceCache = TimedResourceCacheFactory.getCache("oslc");

		BusResourceCollection map = (BusResourceCollection)createThisResource(true);

		Enumeration<String> timedResourceEnum = timedResourceCache.getKeys();
		
		// A null enumeration leaves the collection empty instead of failing.
		if (timedResourceEnum != null) 
		{
			while (timedResourceEnum.hasMoreElements()) 
			{
				String stableId = timedResourceEnum.nextElement();
				TimedResource tr = timedResourceCache.getResource(stableId);
				
				String uri = handlerResourceURI + "/" + stableId;
				BusResource busRes = new BusResource(uri);
				
				map.addResource(busRes);
				busRes.setProperty("spi:stableId", stableId);
				busRes.setProperty("spi:timedResourceClass", createClassResource(tr.getClass()));
				
				// Only set-backed entries have an underlying MboSet to describe; other entries
				// keep just the id and class.
				if (tr instanceof MboSetResource) 
				{
					MboSet mboSet = ((MboSetResource) tr).getMboSet();
					busRes.setProperty("spi:appResourceName", mboSet.getName());
					busRes.setProperty("spi:resourceClosed", mboSet.isClosed());
					busRes.setProperty("spi:appResourceClass", createClassResource(mboSet.getClass()));
				}
			}
		}
		
		return map;
	}
}
