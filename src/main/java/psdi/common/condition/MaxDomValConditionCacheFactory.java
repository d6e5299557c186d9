/*
 * Hands out one MaxDomValConditionCache per tenant, building it on first use and loading every
 * domain before it is stored, with a per-tenant lock so concurrent first calls build it once.
 */
package psdi.common.condition;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

public class MaxDomValConditionCacheFactory implements MaximoMTEnabledCache, FixedLoggers
{
	/**
	 * Created lazily under the class lock. init must be called before getCache, since only init
	 * sets caches.
	 */
	private static MaxDomValConditionCacheFactory factory = null;
	private TenantLevelObj<MaxDomValConditionCache> caches = null;
	private TenantLocks tenantLockObjs = new TenantLocks();

	public void init() throws MXException
	{
		// Holds one cache per tenant; each tenant sees only its own slot.
		caches = new TenantLevelObj<MaxDomValConditionCache>();
	}
	
	/**
	 * Synchronized on the class, so concurrent first calls still create a single factory.
	 */
	public static synchronized MaxDomValConditionCacheFactory getInstance() throws MXException
	{

		if (factory != null)
		{
			return factory;
		}
		else
		{
			factory = new MaxDomValConditionCacheFactory();
			return factory;
		}
	}
	
	/**
	 * Creates the tenant's cache if absent, so a first reload loads all domains and then loads
	 * them again.
	 */
	public void reload() throws MXException {

		getOrCreateCache().reload();

	}	
		
	public void reload(String key) throws MXException
	{	
		getOrCreateCache().reload(key);
		
	}
		
	public String getName() {
		return "MaxDomValConditionCache";
	}
	
	
	public MaximoCache getCache()
	{
		try
		{
			return getOrCreateCache();
		}
		catch (Exception e)
		{
			// The cache is not stored and the partly loaded instance is not returned; the next
			// call builds it again.
			MAXIMOLOGGER.error(e);
			return null;
		}
	}

	private MaxDomValConditionCache getOrCreateCache() throws MXException
	{
		MaxDomValConditionCache tenantCache = caches.get();
		if (tenantCache == null)
		{
			// The second read under the tenant lock stops two threads building the same tenant's
			// cache; set runs only after init and reload succeed.
			Object lock = tenantLockObjs.getTenantLockObj();
			synchronized (lock)
			{
				tenantCache = caches.get();
				if (tenantCache == null)
				{
					tenantCache = new MaxDomValConditionCache();
					tenantCache.init();
					tenantCache.reload();
					caches.set(tenantCache);
				}
			}
		}		
		return tenantCache;	
	}
	
	public boolean isLoaded() {
		return caches.get() != null;
	}		
}
