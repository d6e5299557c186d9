/*
 * Gives one shared cache of OSLC provider settings, registered with the server under the name
 * OSLCPROVIDER. Each tenant gets its own OslcProviderCacheImpl, built lazily on first use and then
 * reused, and every lookup or reload is passed on to that instance. When a tenant's cache can't be
 * built, getCache returns null and the public lookups throw IllegalStateException instead.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;

public class OslcProviderCache implements MaximoMTEnabledCache {
	/**
	 * Stays null if the constructor throws in the static block, since the error is only logged;
	 * getInstance then returns null.
	 */
	private static OslcProviderCache oslcCache = null;

	static {
		try {
			oslcCache = new OslcProviderCache();
		} catch (Exception e) {MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);}
	}

	public final static OslcProviderCache getInstance() {
		return oslcCache;
	}

	private TenantLocks tenantLockObjs = new TenantLocks();
	private TenantLevelObj<OslcProviderCacheImpl> tloOslcProviderCacheImpl = new TenantLevelObj<OslcProviderCacheImpl>();

	/**
	 * @throws MXException
	 * @throws RemoteException
	 */
	private OslcProviderCache() throws MXException, RemoteException {
		this.init();
		// init runs first, so the calling tenant's cache is loaded before the cache is registered.
		MXServer.getMXServer().addToMaximoCache(getName(), this);

	}

	public OslcProviderInfo getProvider(String providerName) {
		return getLoadedCache().getProvider(providerName);
	}

	private OslcProviderCacheImpl getLoadedCache() {
		OslcProviderCacheImpl cache = (OslcProviderCacheImpl)getCache();
		if (cache == null) {
			throw new IllegalStateException(getName() + " cache could not be loaded");
		}
		return cache;
	}

	public Map<String, OslcProviderInfo> getProviders() {
		return getLoadedCache().getProviders();
	}
	
	@Override
	public void init() throws MXException {
		getCache();
	}
	
	public String getOslcProviderForLink(String urlLink){
		return getLoadedCache().getOslcProviderForLink(urlLink);
	}

	@Override
	public void reload() throws MXException {
		getLoadedCache().reload();
	}

	@Override
	public void reload(String key) throws MXException {
		// The key is ignored; the whole cache of the current tenant is reloaded.
		reload();
	}

	@Override
	public String getName() {
		return "OSLCPROVIDER";
	}

	@Override
	public MaximoCache getCache() {
		// Double-checked: the second read under the tenant's lock keeps two threads from building
		// the same tenant's cache twice.
		OslcProviderCacheImpl cache = tloOslcProviderCacheImpl.get();
		if (cache == null ) {
			final Object lock = tenantLockObjs.getTenantLockObj();
			synchronized(lock) {
				cache = tloOslcProviderCacheImpl.get();
				if (cache == null ) {
					cache = new OslcProviderCacheImpl();
					try {
						cache.init();
						// Stored only after init succeeds, so a failed load is not kept and the
						// next call tries again.
						tloOslcProviderCacheImpl.set(cache);
					} catch (Exception e) {
						MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
						return null;
					}
				}
			}
		}
		return cache;
	}

	@Override
	public boolean isLoaded() {
		// Always true, even before any tenant cache has been built.
		return true;
	}
}
