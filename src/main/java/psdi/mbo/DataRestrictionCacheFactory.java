package psdi.mbo;

import psdi.server.MXServer;
import psdi.util.CachedObjectRepositoryFactory;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

/**
 * One DataRestrictionCache per tenant, built lazily on first getCache.
 */
public class DataRestrictionCacheFactory implements MaximoMTEnabledCache,FixedLoggers
{

    MXServer mxs = null;
    /**
     * Built at class load, so the shared repository exists before any cache loads into it.
     */
    private static DataRestrictionCacheFactory factory = new DataRestrictionCacheFactory();
	private static TenantLevelObj<DataRestrictionCache> tenantRestictionCache= new TenantLevelObj<DataRestrictionCache>();
    protected TenantLocks tenantLockObjs = new TenantLocks();

    public static DataRestrictionCacheFactory getInstance()
    {
    	return factory;
    }
   
    public DataRestrictionCacheFactory()
    {
    	CachedObjectRepositoryFactory.getInstance().createRepository(DataRestriction.CACHE_NAME);
    }

    /**
     * Double-checked per tenant: a second thread waiting on the tenant lock sees the cache the
     * first one stored. If init or reload fails, nothing is stored and null is returned (reload
     * throws the error), so a later call tries again.
     */
    public MaximoCache getCache()
    {
        try {
            return getOrCreateCache();
        } catch (MXException e) {
            MAXIMOLOGGER.error(e.getMessage(),e);
            return null;
        }
    }

    private DataRestrictionCache getOrCreateCache() throws MXException
    {
        DataRestrictionCache tenantCache = tenantRestictionCache.get();
        if (tenantCache==null)
        {
            Object lock = tenantLockObjs.getTenantLockObj();
        	synchronized(lock)
        	{
        		tenantCache = tenantRestictionCache.get();
        		if (tenantCache==null)
        		{
        			tenantCache = new DataRestrictionCache();
                    tenantCache.init();
                    tenantCache.reload();
					tenantRestictionCache.set(tenantCache);
        		}
        	}
        }
    	return tenantCache;
    }
    
    public void init() throws MXException {
       
        // Don't do anything on initialization. Wait until
        // getCache is called, its init method takes care of it.
    }

    public void reload() throws MXException {
    	// Tenant context 0 drops every tenant's cache and the whole repository. Any other tenant
    	// clears only its own repository entries and keeps its cache object.
    	if (MXServer.getTenantContext() == 0) {
    		tenantRestictionCache.clearByMaster();
    		CachedObjectRepositoryFactory.getInstance().getRepository(DataRestriction.CACHE_NAME).clear();
    	} else {
    		CachedObjectRepositoryFactory.getInstance().getRepository(DataRestriction.CACHE_NAME).clearTenant();
    	}
        // After a master clear, getCache builds and loads a new cache before this reload runs.
        getOrCreateCache().reload();
    }

    public void reload(String key) throws MXException {
        reload();
    }

	public boolean isLoaded() {
		return (tenantRestictionCache.get()!=null);
	}

	public String getName() {
		return "DataRestrictionCache";
	}

}
