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
	 * Created lazily without synchronization. init must be called before getCache, since only init
	 * sets caches.
	 */
	private static MaxDomValConditionCacheFactory factory = null;
	private TenantLevelObj<MaxDomValConditionCache> caches = null;
	private TenantLocks tenantLockObjs = new TenantLocks();

	public void init() throws MXException
	{
		caches = new TenantLevelObj<MaxDomValConditionCache>();
	}
	
	public static MaxDomValConditionCacheFactory getInstance() throws MXException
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
	
	public void reload() throws MXException {

		getCache().reload();

	}	
		
	public void reload(String key) throws MXException
	{	
		// The key is a domain id; only that domain is reloaded.
		getCache().reload(key);
		
	}
		
	public String getName() {
		return "MaxDomValConditionCache";
	}
	
	
	public MaximoCache getCache()
	{
		MaxDomValConditionCache tenantCache = caches.get();
		if (tenantCache == null)
		{
			Object lock = tenantLockObjs.getTenantLockObj();
			synchronized (lock)
			{
				tenantCache = caches.get();
				if (tenantCache == null)
				{
					try
					{
						tenantCache = new MaxDomValConditionCache();
						tenantCache.init();
						tenantCache.reload();
						caches.set(tenantCache);
					}
					catch (Exception e)
					{
						// The cache is not stored, but the partly loaded instance is still
						// returned; the next call builds it again.
						MAXIMOLOGGER.error(e);
					}
				}
			}
		}		
		return tenantCache;	
	}
	
	public boolean isLoaded() {
		return caches.get() != null;
	}		
}
