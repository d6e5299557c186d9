/*
 * Gives the process one shared, registered access point to OSLC domain information held by an
 * OslcDomainCacheImpl unit. The static block builds the singleton, whose constructor runs init and
 * registers it with the server under OSLCDOMAIN; if that fails the error is logged and getInstance
 * returns null. Each lookup fetches the current unit through the superclass's getCache and
 * delegates to it.
 */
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

public class OslcDomainCache extends AbstractMaximoMTEnabledCache {
	
    private static OslcDomainCache oslcDomainCache = null;
    static {
        try {
            oslcDomainCache = new OslcDomainCache();
        }
        catch(Exception e) {
            getLogger().error(e.getMessage(),e);
        }
    }

    private static MXLogger getLogger() {
        return MXLoggerFactory.getLogger("maximo.oslc");
    }
    
    public final static OslcDomainCache getInstance() {
        return oslcDomainCache;
    }
    
    public String getName() {
        return "OSLCDOMAIN";
    }

    private OslcDomainCacheImpl getTypedCache() {
        return (OslcDomainCacheImpl)getCache();
    }
    
    /**
     * Supplies a fresh unit each time the superclass asks for one, so the lookups below always
     * read whatever unit getCache currently holds.
     */
    protected MaximoCache getCachedUnit() {
        return new OslcDomainCacheImpl();
    }
    
    public Map<String,DomainInfo> getAllDomains() {
        return getTypedCache().getAllDomains();
    }

    public DomainInfo getDomainInfo(String domainName) {
        return getTypedCache().getDomainInfo(domainName);
    }
    
    public List<DomainInfo> getDomainsForServiceProvider(String spObjectName) {
        return getTypedCache().getDomainsForServiceProvider(spObjectName);
    }
    
    private OslcDomainCache() throws MXException, RemoteException {
        init();
        MXServer.getMXServer().addToMaximoCache(getName(), this);
    }
}
