package psdi.mbo;

import psdi.server.MXServer;
import psdi.util.CachedObjectRepositoryFactory;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

/**
 * Factory for MaximoMLDD objects.
 * 
 */
public class MaximoMLDDFactory implements MaximoMTEnabledCache, FixedLoggers {

	/**
	 * Object used to come up with tenant locks required by Mbo caches
	 */
	private TenantLocks tenantLockObjs = new TenantLocks();
	
	/**
	 * holds reference to tenant specific MaximoMLDD objects
	 */
	private static TenantLevelObj<MaximoMLDD> tenantMLDD = new TenantLevelObj<MaximoMLDD>();
	
	/**
	 * Each call returns a new factory, but tenantMLDD is static, so every factory shares the
	 * per-tenant caches.
	 */
	public static MaximoMLDDFactory getInstance() {
		return new MaximoMLDDFactory();
	}

	private MaximoMLDDFactory() {

	}
	
	@Override
	public MaximoMLDD getCache() {
		// On failure the error is only logged and null returned (reload throws the error);
		// nothing is stored, so the next call tries again.
		try {
			return getOrCreateCache();
		}
		catch (Exception e) { 
			MAXIMOLOGGER.error(e);
			return null;
		}
	}

	private MaximoMLDD getOrCreateCache() throws MXException {
		
		MaximoMLDD tenantCache = tenantMLDD.get();
		
		if (tenantCache == null) {
			
			Object lock = tenantLockObjs.getTenantLockObj();
			
			// this object will be locked ONLY for creation of MaximoMLDD
			synchronized(lock) {
				
				// check tenantCache again for null, since a different thread could've created it while we were waiting
				// to get the lock on tenantLockObj
				tenantCache = tenantMLDD.get();
				
				if (tenantCache==null) {
					
					tenantCache = new MaximoMLDD();
					tenantCache.init();
					tenantCache.reload();
					
					tenantMLDD.set(tenantCache); // map it against the tenant id
				}
				return tenantCache;
			
			} // end synchronized block
		} // end if
		return tenantCache;
	} // end getOrCreateCache()

	@Override
	public boolean isLoaded() {
		MaximoMLDD tenantCache = tenantMLDD.get();
		return tenantCache!=null;
	}

	@Override
	public String getName() {
		return "MAXIMOMLDD";
	}

	@Override
	public void init() throws MXException {
		// Example name: "BMX.MAXIMOMLDD.MBOVALUEINFOSTATIC"; reload looks it up by the same
		// string.
		CachedObjectRepositoryFactory.getInstance().createRepository( "BMX." + getName() + ".MBOVALUEINFOSTATIC" );
	}
	
	@Override
	public void reload() throws MXException {
		
		// In the master context (tenant 0) every tenant's cache and the whole repository are
		// cleared; otherwise only the current tenant's entries.
		if ( MXServer.isMTEnabled() && ( MXServer.getTenantContext() == 0 ) ) {
			tenantMLDD.clearByMaster();
			CachedObjectRepositoryFactory.getInstance().getRepository( "BMX." + getName() + ".MBOVALUEINFOSTATIC" ).clear();
		}
		else {
			CachedObjectRepositoryFactory.getInstance().getRepository( "BMX." + getName() + ".MBOVALUEINFOSTATIC" ).clearTenant();
		}
		
		// If getCache builds a fresh instance, that instance has already loaded once before this
		// reload.
		getOrCreateCache().reload();
	}

	@Override
	public void reload(String key) throws MXException {
		if ( MXServer.isMTEnabled() && ( MXServer.getTenantContext() == 0 ) ) {
			CachedObjectRepositoryFactory.getInstance().getRepository( "BMX." + getName() + ".MBOVALUEINFOSTATIC" ).clearAllTenants();
			tenantMLDD.clearAllTenants();
		}
		
		getOrCreateCache().reload(key);
	}

}
