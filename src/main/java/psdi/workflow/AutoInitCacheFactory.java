/*
 * Singleton that gives each tenant its own AutoInitCache, held in a TenantLevelObj. getCache
 * creates the tenant's cache on first use, under that tenant's lock, and re-checks after taking
 * the lock so only one instance is built. If creation throws, the error is logged and null is
 * returned. isLoaded only checks and never creates, while both reload methods go through getCache
 * and so create the cache when absent.
 */
package psdi.workflow;

import psdi.mbo.MaximoMTEnabledCache;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

public class AutoInitCacheFactory implements MaximoMTEnabledCache, FixedLoggers
{
    private static AutoInitCacheFactory autoInitCacheFactory = null;

	private TenantLocks tenantLockObjs = new TenantLocks();
	private static TenantLevelObj<AutoInitCache> tenantAutoInitCaches = new TenantLevelObj<AutoInitCache>();

	public static synchronized AutoInitCacheFactory getInstance() 
		throws MXException
	{
		if (autoInitCacheFactory != null)
			return autoInitCacheFactory;

		autoInitCacheFactory = new AutoInitCacheFactory();
		// init is empty, so creating the singleton does no loading.
		autoInitCacheFactory.init();

		return autoInitCacheFactory;
	}

	private AutoInitCacheFactory(){}

	@Override
    public AutoInitCache getCache()
	{
		AutoInitCache tenantCache = tenantAutoInitCaches.get();
		if (tenantCache == null)
		{
			Object lock = tenantLockObjs.getTenantLockObj();
			synchronized (lock)
			{
				// Re-read under the lock because another thread may have stored the cache between
				// the first check and acquiring the lock.
				tenantCache = tenantAutoInitCaches.get();
				if (tenantCache == null)
				{
					try {
						tenantCache = new AutoInitCache();
						tenantCache.init();
						tenantCache.reload();
						
						tenantAutoInitCaches.set(tenantCache);
					} catch (Exception e) {
						// The exception is logged and swallowed, so callers receive null and the
						// next call tries again.
						MAXIMOLOGGER.error(e);
					}
				}
			}
		}

		return tenantCache;
	}

	@Override
	public boolean isLoaded() 
	{
		AutoInitCache tenantCache = tenantAutoInitCaches.get();
		return tenantCache != null;
	}

	@Override
	public String getName() 
	{
		return "AUTOINIT";
	}

	@Override
	public void init() 
		throws MXException 
	{	
	}

	@Override
	public void reload() 
		throws MXException 
	{
		getCache().reload();
	}

	@Override
	public void reload(String key) 
		throws MXException 
	{
		getCache().reload(key);
	}
}
