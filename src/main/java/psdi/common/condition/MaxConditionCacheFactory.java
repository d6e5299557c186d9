package psdi.common.condition;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.CachedObjectRepositoryFactory;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

/*
 ** Singleton factory class to create the MaxConditionCache instance of each tenant.
 */

public class MaxConditionCacheFactory implements MaximoMTEnabledCache, FixedLoggers
{
	MXServer mxs = null;
	/**
	 * Created eagerly when the class loads, so the repository below is created once.
	 */
	private static MaxConditionCacheFactory factory = new MaxConditionCacheFactory();

	private static TenantLevelObj<MaxConditionCache> tenantConditionCache = new TenantLevelObj<MaxConditionCache>();

	private TenantLocks tenantLockObjs = new TenantLocks();

	protected volatile Object syncLock = new Object();
	
	public static MaxConditionCacheFactory getInstance()
	{
		return factory;
	}

	public MaxConditionCacheFactory() 
	{	
	    // add the condition repository
	    CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MaxConditionCache.MAXCONDITION");		
	}
	
	/*
	 * Get the Maxcondition Cache
	 */
	public MaximoCache getCache() 
	{
		try
		{
			return getOrCreateCache();
		}
		catch (MXException e)
		{
			DDLOGGER.error(e.getMessage(), e);
			return null;
		}
	}

	private MaxConditionCache getOrCreateCache() throws MXException
	{
		// Double-checked under a per-tenant lock, so each tenant builds its cache only once.
		MaxConditionCache tenantCache = tenantConditionCache.get();
		if (tenantCache == null)
		{
			Object lock = tenantLockObjs.getTenantLockObj();
			synchronized(lock)
			{
				tenantCache = tenantConditionCache.get();
				if (tenantCache == null)
				{
					tenantCache = new MaxConditionCache();
					tenantCache.init();
					tenantCache.reload();
					// The cache is stored only after init and reload succeed; on failure nothing
					// is stored and the next call tries again.
					tenantConditionCache.set(tenantCache);
				}
			}
		}
		return tenantCache;		
	}
	
	public void init() throws MXException {}

	public void reload() throws MXException
	{
		// the master tenant clears the caches of all tenants, any other tenant only its own
		if (MXServer.getTenantContext() == 0)
		{
			tenantConditionCache.clearByMaster();
			CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MaxConditionCache.MAXCONDITION").clear();
		}
		else
		{
			CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MaxConditionCache.MAXCONDITION").clearTenant();				
		}
		// getCache may build a new cache here, which already loads every row before this reload
		// runs again.
		getOrCreateCache().reload();
	}

	public void reload(String key) throws MXException
	{
		if (MXServer.getTenantContext() == 0)
		{
			// A key reload from the master tenant drops every tenant's cache before reloading the
			// key.
			tenantConditionCache.clearAllTenants();
			CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MaxConditionCache.MAXCONDITION").clearAllTenants();
		}

		getOrCreateCache().reload(key);

	}
	
	public boolean isLoaded()
	{
		// Reports only the current tenant's cache.
		return (tenantConditionCache.get() != null);
	}

	public String getName()
	{
		return "MaxConditionCache";
	}
}
