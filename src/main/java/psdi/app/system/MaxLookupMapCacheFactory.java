/*
 * Per-tenant cache registry for lookup maps, published under the name LookupKeyMap. One shared
 * master cache is the parent of every tenant cache. getOrCreateCache builds a tenant's cache on
 * first use under that tenant's lock, and reload and getCache both go through it.
 */
package psdi.app.system;

import psdi.mbo.MaxLookupMapCache;
import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

public class MaxLookupMapCacheFactory implements MaximoMTEnabledCache, FixedLoggers {

	/**
	 * Created in the static block; the private constructor keeps this the only instance.
	 */
	private static MaxLookupMapCacheFactory singleton;
	/**
	 * Holds one cache per tenant; caches.get() reads the slot for the current tenant context.
	 */
	TenantLevelObj<MaxLookupMapCache> caches = new TenantLevelObj<MaxLookupMapCache>();
	private MaxLookupMapCache masterCache = new MaxLookupMapCache(null);
	private TenantLocks tenantLockObjs = new TenantLocks();

	static {
		MaxLookupMapCacheFactory.singleton = new MaxLookupMapCacheFactory();
	}

	public static MaxLookupMapCacheFactory getInstance() {
		return MaxLookupMapCacheFactory.singleton;
	}

	private MaxLookupMapCacheFactory() {
	}

	@Override
	public void init() throws MXException {
		// Tenant context 0 reloads the master cache and 2 builds the current tenant's cache; in
		// every case the master cache is then stored in slot 0.
		final int tenantID = MXServer.getTenantContext();
		if (tenantID == 0) {
			masterCache.reload();
		} else if (tenantID == 2) {
			getCache();
		}
		this.caches.set(0, masterCache);
	}

	@Override
	public void reload() throws MXException {
		this.getOrCreateCache().reload();
	}

	@Override
	public void reload(final String key) throws MXException {
		this.getOrCreateCache().reload(key);
	}

	@Override
	public String getName() {
		return "LookupKeyMap";
	}

	@Override
	public MaximoCache getCache() {
		// Failures are logged and turned into null, so callers must handle a missing cache.
		try {
			return getOrCreateCache();
		} catch (final Exception ex) {
			MAXIMOLOGGER.error(ex);
			return null;
		}
	}

	/**
	 * Double-checked creation: the unlocked read avoids locking once a cache exists, and the
	 * second read under the tenant lock stops two threads from building it twice. The new cache is
	 * stored only after init and reload finish.
	 */
	private MaxLookupMapCache getOrCreateCache() throws MXException {
		MaxLookupMapCache tenantCache = caches.get();
		if (tenantCache == null) {
			final Object lock = tenantLockObjs.getTenantLockObj();
			synchronized (lock) {
				tenantCache = caches.get();
				if (tenantCache == null) {
					tenantCache = new MaxLookupMapCache(masterCache);
					tenantCache.init();
					tenantCache.reload();
					caches.set(tenantCache);
				}
			}
		}
		return tenantCache;
	}

	@Override
	public boolean isLoaded() {
		return caches.get() != null;
	}
}
