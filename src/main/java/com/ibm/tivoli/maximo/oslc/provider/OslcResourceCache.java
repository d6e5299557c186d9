package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * <p>
 * Wrapper class for OSLC caching.<br>
 * </p>
 *
 */

public class OslcResourceCache extends AbstractMaximoMTEnabledCache
{

    private static OslcResourceCache oslcCache = null;

    /**
     * If construction fails, the error is only logged and getInstance returns null.
     */
    static
    {
        try
        {
            oslcCache = new OslcResourceCache();
        }
        catch(Exception e)
        {
            getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns the OSLC logger
     *
     * @return OSLC logger
     */

    private static MXLogger getLogger()
    {
        return MXLoggerFactory.getLogger("maximo.oslc");
    }

    public final static OslcResourceCache getInstance()
    {
        return oslcCache;
    }


    private OslcResourceCache() throws MXException, RemoteException
    {
        // Initialise before registering so the server never sees an empty cache under this name.
        init();
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }

    /**
     * Return a collection of resources
     * @param nsURI the namespace URI
     * @return the OSLC resources for the domain
     */
    public List<OslcResourceInfo> getOslcResourcesForDomain(String nsURI)
    {
        return getTypedCache().getOslcResourcesForDomain(nsURI);
    }

    /**
     * <p>
     * Returns the name under which this cache is registered.
     * </p>
     *
     * @return the name of this cache
     */

    public String getName()
    {
        return "OSLCRES";
    }

    private OslcResourceCacheImpl getTypedCache()
    {
        // The cast holds because getCachedUnit always creates an OslcResourceCacheImpl.
        return (OslcResourceCacheImpl) getCache();
    }

    public OslcResourceInfo getOslcResourceInfo(String osName)
    {
        return getTypedCache().getOslcResourceInfo(osName);
    }

    public Map<String, OslcResourceInfo> getOslcResourceMap()
    {
        return getTypedCache().getOslcResourceMap();
    }

    protected MaximoCache getCachedUnit()
    {
        // Each call creates a new unit, which getTypedCache casts back to OslcResourceCacheImpl.
        return new OslcResourceCacheImpl();
    }

    public boolean isAllowIntegrationOSAsResource()
    {
        return getTypedCache().isAllowIntegrationOSAsResource();
    }

}
