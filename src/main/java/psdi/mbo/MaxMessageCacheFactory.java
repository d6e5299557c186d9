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
		// Built lazily. If init or reload fails, the error is logged, null is returned (reload
		// throws the error), and the next call tries again.
		try {
			return getOrCreateCache();
		} catch (Exception e) {
			MAXIMOLOGGER.error(e);
			return null;
		}
	}

	private MaxMessageCache getOrCreateCache() throws MXException {
		MaxMessageCache tenantCache = tenantMMCache.get();
		if(tenantCache == null){
			tenantCache = new MaxMessageCache();
			tenantCache.init();
			tenantCache.reload();
			tenantMMCache.set(tenantCache);
		}
		return tenantCache;
	}

	@Override
	public boolean isLoaded() {
		
		
		return tenantMMCache.get() != null;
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
		getOrCreateCache().reload();
		
	}

	@Override
	public void reload(String key) throws MXException {
		if(MXServer.isMTEnabled() && MXServer.getTenantContext() == 0){
			CachedObjectRepositoryFactory.getInstance().
			getRepository("BMX.MAXMESSAGECACHE.MAXMESSAGE").clearAllTenants();
		
			tenantMMCache.clearAllTenants();
			
		}
		
		getOrCreateCache().reload(key);
		
	}
}
