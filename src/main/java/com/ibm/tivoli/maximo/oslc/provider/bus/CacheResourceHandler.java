/*
 * Exposes entries of the server's Maximo cache as bus resources. handleRequest answers a root
 * request with a collection and a member request with a single resource. In both cases
 * getCacheInfo builds each resource. It reports whether the named cache is loaded and, when it is,
 * links the cache's implementation class to a classinfo resource built by the bus member.
 * createURI produces the same URI form as getCacheInfo, so links built either way match.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;

public class CacheResourceHandler extends BaseResourceHandler {

    public CacheResourceHandler(
        BusResourceInfo resInfo,
        String contextURI)
    {
        super(resInfo, contextURI);
    }

    public BusResource getCacheInfo(String cacheName, BusRequest request)
        throws RemoteException, MXException
    {
    	
        // The URI is the handler URI plus the encoded cache name, the form createURI also returns
        // for a one-element path.
        BusResource map = new BusResource(handlerResourceURI + "/" + OslcUtils.encodeResourceId(cacheName));
        map.setProperty("oslc:shortId", cacheName); //NLS
        
        // A null result counts as not loaded; the resource is still returned, with spi:loaded
        // false, rather than failing.
        Object cacheImpl = MXServer.getMXServer().getFromMaximoCache(cacheName);
        		
        if (cacheImpl == null)
        {
            map.setProperty("spi:loaded", false); //NLS
        }
        else
        {
            map.setProperty("spi:loaded", true); //NLS
            
            String className = cacheImpl.getClass().getName();
                        
            // The class is given as a link to a classinfo resource rather than as a plain name
            // string.
            map.setProperty(
                    "spi:cacheClass", 
                    new BusResource(getBusMember().createURI(asPath("classinfo/" + className))));  //NLS);            
        }
            
        return map;
    }

    public BusResource handleRequest(
        ResourceContext resCtx,
        BusRequest request)
        throws MXException, RemoteException
    {
        if (resCtx.isRootRequest())
        {    
            Map<String,String[]> where = request.getWhere();
            
            BusResourceCollection mapc = (BusResourceCollection) createThisResource(true);
            
            // Caches are never enumerated: with no where terms the collection comes back empty.
            if (where != null && where.size() > 0) 
            {
                String[] cnames = where.get("oslc:shortId"); //NLS
                
                // A where map without oslc:shortId also gives an empty collection. Each listed
                // name yields a resource even when no such cache exists.
                for (String cacheName : (cnames != null ? cnames : new String[0]))
                {                            
                    BusResource res = getCacheInfo(cacheName, request);
                    
                    mapc.addResource(res);
                }
            }

            return mapc;
        }
        else
        {
            // For a member request, the last path segment is decoded back into the cache name.
            return getCacheInfo(OslcUtils.recoverResourceId(resCtx.getThisContext()), request);
        }
    }

    public String createURI(
    		List<String> resPath) 
    		throws MXException, RemoteException
    {
        // Only the first path element is used; any further elements are ignored.
        return handlerResourceURI + "/" + OslcUtils.encodeResourceId(resPath.get(0));
    }

}
