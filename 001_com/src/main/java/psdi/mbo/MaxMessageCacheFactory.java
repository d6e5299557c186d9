package psdi.mbo;

import psdi.server.MXServer;
import psdi.util.CachedObjectRepositoryFactory;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.logging.FixedLoggers;

public class MaxMessageCacheFactory implements MaximoMTEnabledCache, FixedLoggers
{

	/**
	 * Holds one MaxMessageCache per tenant, shared by every factory instance.
	 */
	private static TenantLevelObj<MaxMessageCache>	tenantMMCache	= new TenantLevelObj<>();
	
	/**
	 * Get a new instance of the MaxMessageCacheFactory.
	 * @return
	 */
	public static MaxMessageCacheFactory getInstance() {
		return new MaxMessageCacheFactory();
	}
	
	private MaxMessageCacheFactory()
	{
    	
	}
	
	@Override
	public MaxMessageCache getCache() {
		MaxMessageCache tenantCache = tenantMMCache.get();
		
		// Built lazily. If init or reload fails, the error is logged, null is returned, and the
		// next call tries again.
		if(tenantCache == null){
			try {
				tenantCache = new MaxMessageCache();
				tenantCache.init();
				tenantCache.reload();
				tenantMMCache.set(tenantCache);
				return tenantCache;
			} catch (Exception e) {
				MAXIMOLOGGER.error(e);
			}
		} else {
			return tenantCache;
		}
		
		return tenantCache;
	}

	@Override
	public boolean isLoaded() {
		
		
		MaxMessageCache tenantCache = tenantMMCache.get();
		return (tenantCache == null) ? true : false;
	}

	@Override
	public String getName() {
		return "MAXMESSAGECACHE";
	}
	
	
	
	

	
	
	@Override
	public void init() throws MXException {
		// Create a repository for this cache
		CachedObjectRepositoryFactory.getInstance().createRepository(
				"BMX.MAXMESSAGECACHE.MAXMESSAGE");
	}

	@Override
	public void reload() throws MXException {
		
		// In the master context (tenant 0) of multitenant mode, every tenant's cache and the whole
		// repository are cleared. Otherwise only the current tenant's repository entries are
		// cleared.
		if(MXServer.isMTEnabled() && MXServer.getTenantContext() == 0)
		{
			// If in MT mode, need to remove all 
			tenantMMCache.clearByMaster();
			CachedObjectRepositoryFactory.getInstance().
				getRepository("BMX.MAXMESSAGECACHE.MAXMESSAGE").clear();
			
		}
		else
		{
			// Just reload THE tenant instance
			
			CachedObjectRepositoryFactory.getInstance().
				getRepository("BMX.MAXMESSAGECACHE.MAXMESSAGE").clearTenant();
		
		}
		getCache().reload();
		
	}

	@Override
	public void reload(String key) throws MXException {
		if(MXServer.isMTEnabled() && MXServer.getTenantContext() == 0){
			CachedObjectRepositoryFactory.getInstance().
			getRepository("BMX.MAXMESSAGECACHE.MAXMESSAGE").clearAllTenants();
		
			tenantMMCache.clearAllTenants();
			
		}
		
		getCache().reload(key);
		
	}
}
