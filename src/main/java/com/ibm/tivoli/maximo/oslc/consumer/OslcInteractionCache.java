package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;

/**
 * Tenant aware cache of the OSLC interactions.
 */
public class OslcInteractionCache implements MaximoMTEnabledCache {
	
	/** The oslc cache. */
	private static OslcInteractionCache oslcCache = null;
	
	/**
	 * Gets the single instance of OslcCache.
	 *
	 * @return single instance of OslcCache
	 */
	public static final OslcInteractionCache getInstance() {
		return oslcCache;
	}

	/** The tenant lock objs. */
	private TenantLocks tenantLockObjs;
	
	/** The tlo oslc cache impl. */
	private TenantLevelObj<OslcInteractionCacheImpl> tloOslcCacheImpl;
	
	/**
	 * The singleton is built when the class loads. If construction throws, the error is only
	 * logged and the field stays null.
	 */
	static 
	{
		oslcCache = null;
	
		try 
		{
			oslcCache = new OslcInteractionCache();
		} 
		catch(Exception e) 
		{
			OslcUtils.getLogger().error(e.getMessage(), e);
		}		
	}
	
	
	/**
	 * Instantiates a new oslc cache.
	 *
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	private OslcInteractionCache() throws MXException, RemoteException {
		tenantLockObjs = new TenantLocks();
		tloOslcCacheImpl = new TenantLevelObj<OslcInteractionCacheImpl>();
		// init builds the current tenant's cache before the instance is registered with MXServer
		// under OSLCINTERACTION.
		init();
		MXServer.getMXServer().addToMaximoCache(OslcInteractionCache.this.getName(), this);
	}
	
	/**
	 * Gets the interaction.
	 *
	 * @param interactionName the interaction name
	 * @param oslcProviderName the oslc provider name
	 * @return the interaction
	 */
	public OslcInteractionInfo getInteraction(String interactionName,String oslcProviderName) {
		return ((OslcInteractionCacheImpl) getCache()).getInteraction(interactionName,oslcProviderName);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#init()
	 */
	public void init() throws MXException {
		try {
			getCache();
		} catch (RuntimeException e) {
			// Logged by getCache; the cache is still registered, and the next call tries again.
		}
	}
	
	public Map<String, Map<String, OslcInteractionInfo>> getAllInteractions(){
		return ((OslcInteractionCacheImpl) getCache()).getAllInteractions();
	}
	
	public Map<String,OslcInteractionInfo> getAllInteractionsForProvider(String oslcProviderName){
		return ((OslcInteractionCacheImpl) getCache()).getAllInteractionsForProvider(oslcProviderName);
	}
	
	public OslcInteractionInfo getInteractionInfo(String oslcProviderName,String interactionName) {
		return ((OslcInteractionCacheImpl) getCache()).getInteractionInfo(oslcProviderName,interactionName);
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#reload()
	 */
	public void reload() throws MXException {
		((OslcInteractionCacheImpl) getCache()).reload();
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#reload(java.lang.String)
	 */
	public void reload(String key) throws MXException {
		// The key is ignored; the whole cache for the current tenant is reloaded.
		reload();
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#getName()
	 */
	public String getName() {
		return "OSLCINTERACTION";
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#getCache()
	 */
	public MaximoCache getCache() {
		// Lazily creates one cache per tenant. The check is repeated under the tenant's lock so
		// that concurrent callers build it only once.
		OslcInteractionCacheImpl cache = tloOslcCacheImpl.get();
		if (cache == null) 
		{
			Object lock = tenantLockObjs.getTenantLockObj();
			synchronized (lock) 
			{
				cache = tloOslcCacheImpl.get();
				if (cache == null) 
				{
					cache = new OslcInteractionCacheImpl();

					try 
					{
						cache.init();
					} 
					catch (Exception e) 
					{
						OslcUtils.getLogger().error(e.getMessage(), e);
						// A failed init is logged and not stored, so the next call tries again.
						throw new RuntimeException(e.getMessage(), e);
					}
					tloOslcCacheImpl.set(cache);
				}
			}
		}
		return cache;
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MaximoCache#isLoaded()
	 */
	public boolean isLoaded() {
		// Always reports loaded, because loading happens lazily per tenant in getCache.
		return true;
	}

}
