/*
 * Singleton cache entry named ADMINMODE that keeps one AdminModeManager per tenant and creates it
 * lazily. Every cache operation (reload, reload by key, getCache) goes through getOrCreateCache,
 * which builds, initializes and loads the current tenant's manager the first time it is asked for.
 * A reload on a tenant with no manager yet therefore creates it and loads it twice, once during
 * creation and once for the reload itself. The no-argument init does nothing, and init(MXServer)
 * only records the server.
 */
package psdi.security;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

public class AdminModeManagerFactory implements MaximoMTEnabledCache, FixedLoggers {

    public final static String CACHENAME = "ADMINMODE";

    static private AdminModeManagerFactory adminModeManagerFactory =  new AdminModeManagerFactory ();

    // one AdminModeManager per tenant
    private static TenantLevelObj<AdminModeManager> adminModeManagerCaches = new TenantLevelObj<AdminModeManager>();

	
    /**
     * Supplies a separate lock object per tenant, so creating one tenant's manager does not block
     * other tenants.
     */
    private TenantLocks tenantLockObjs = new TenantLocks();
    
    MXServer mxserver = null;
    
    private AdminModeManagerFactory() {}
   
    public static AdminModeManagerFactory getInstance() throws MXException {
        return adminModeManagerFactory;
    }

    @Override
    public void reload() throws MXException {
        getOrCreateCache().reload();
    }

    @Override
    public void reload(String key) throws MXException {
        getOrCreateCache().reload(key);
    }

    @Override
    public String getName() {
        return CACHENAME;
    }

    /**
     * Logs and returns null instead of throwing when creation fails, so callers of getCache must
     * handle a null cache.
     */
    @Override
    public MaximoCache getCache() {
        try{
            return getOrCreateCache();
        }
        catch(MXException mxe){
            DDLOGGER.error(mxe.getMessage(), mxe);
            return null;
        }
    }

    /**
     * The unlocked read serves the common case. The second read under the tenant's lock keeps two
     * threads from building two managers for one tenant. The manager is stored only after init and
     * reload have finished.
     */
    private AdminModeManager getOrCreateCache() throws MXException {
    	AdminModeManager tenantCache=  adminModeManagerCaches.get();
    	if (tenantCache == null){
    		Object lock = tenantLockObjs.getTenantLockObj();
    		synchronized(lock){
    			tenantCache=  adminModeManagerCaches.get();
    			if (tenantCache == null){
    				tenantCache = new AdminModeManager();
    				tenantCache.init();
    				tenantCache.reload();
    				adminModeManagerCaches.set(tenantCache);
    			}
    			return tenantCache;
    		}
    	}
    	else{
    		return tenantCache;
    	}
    }

    @Override
    public boolean isLoaded() {
        // Reports only whether the current tenant's manager exists; unlike the other methods it
        // never creates one.
        return adminModeManagerCaches.get()!=null;
    }

    @Override
    public void init() {
    }
    
    public void init(MXServer mxs) throws MXException
    {
        synchronized(this)
        {
            mxserver = mxs;
        }
    }
}
