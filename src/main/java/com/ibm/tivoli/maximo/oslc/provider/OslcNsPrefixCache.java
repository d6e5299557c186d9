/*
 * Keeps one process-wide cache of namespace URI to prefix mappings. Each lookup casts the
 * superclass's cache to OslcNsPrefixCacheImpl and delegates to it. The single instance is built in
 * the static initializer. Its constructor runs init and then registers the instance with MXServer
 * under the name from getName. If construction throws, the error is only logged and getInstance
 * returns null.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.AbstractMaximoMTEnabledCache;
import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class OslcNsPrefixCache extends AbstractMaximoMTEnabledCache {
	
	private static OslcNsPrefixCache oslcCache = null;
	
	static {		 
		try {	
			oslcCache = new OslcNsPrefixCache();
		} catch (Exception e) {
			getLogger().error(e.getMessage(), e);
		}		
	}
	    
	private static MXLogger getLogger() {
		return MXLoggerFactory.getLogger("maximo.oslc");
	}
	
	public final static OslcNsPrefixCache getInstance()  {
		return oslcCache;
	}

	private OslcNsPrefixCache() throws MXException, RemoteException {
		super();
		init();
		MXServer.getMXServer().addToMaximoCache(this.getName(), this);
	}

	public Map<String, String> getOsNsPrefixMap() {
		return getTypedCache().getOsNsPrefixMap();
	}

	public Map<String, String> getOsNsPrefixMap(String osName) {
		return getTypedCache().getOsNsPrefixMap(osName);
	}
	
		
	public Map<String, String> getOsPrefixNsMap(String osName) {
		return getTypedCache().getOsPrefixNsMap(osName);
	}
	
	public String getPrefixForNs(String nsURI) {
		return getTypedCache().getPrefixForNs(nsURI);
	}
	
	public String getNsForPrefix(String prefix) {
		return getTypedCache().getNsForPrefix(prefix);
	}
		

	/**
	 * Also the key under which the constructor registers this cache with MXServer, and the same
	 * name the OslcNsPrefixCacheImpl unit reports.
	 */
	public String getName() {
        return "OSLCMAP";
    }

   /**
    * The cast relies on the superclass cache being the OslcNsPrefixCacheImpl that getCachedUnit
    * creates.
    */
   private OslcNsPrefixCacheImpl getTypedCache()  {
       return ((OslcNsPrefixCacheImpl) this.getCache());
   }

	protected MaximoCache getCachedUnit() {
		return new OslcNsPrefixCacheImpl();
	}

}
