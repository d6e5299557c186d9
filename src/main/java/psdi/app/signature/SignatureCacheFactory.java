/*
 * Serves SignatureCache instances held in a TenantLevelObj from one static factory instance,
 * creating each one lazily under the lock object from TenantLocks, and drives reloads of those
 * caches and of four named CachedObjectRepositoryFactory repositories. init(MXServer) stores the
 * server that each newly created cache is initialised with, so it has to run before the first
 * cache is created. getCache, init, reload and reload(key) all reach the current cache through
 * getOrCreateCache.
 */
package psdi.app.signature;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.CachedObjectRepositoryFactory;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

public class SignatureCacheFactory implements MaximoMTEnabledCache, FixedLoggers
{
    MXServer mxs = null;

    private TenantLocks tenantLockObjs = new TenantLocks();

    private static SignatureCacheFactory factory = new SignatureCacheFactory();
    private static TenantLevelObj<SignatureCache> tenantSignatureCache = new TenantLevelObj<SignatureCache>();

    protected volatile Object syncLock = new Object();

    public static SignatureCacheFactory getInstance()
    {
        return factory;
    }
    
    public SignatureCacheFactory()
    {
        // Creates the four repositories once, when the static instance is built, before any cache
        // can load.
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.SIGNATURE.SIGOPTION");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.SIGNATURE.MAXAPPS");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.SIGNATURE.MAXMENU");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.SIGNATURE.MAXMODULE");        
    }

    @Override
	public MaximoCache getCache()
    {
        // A creation failure is logged and null is returned instead of an exception, so callers of
        // getCache must handle null.
        try
        {
            return getOrCreateCache();
        }
        catch(MXException e)
        {
            MAXIMOLOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The lookup is repeated inside the lock, so two threads that both miss the first read do not
     * both create and store a cache.
     */
    private SignatureCache getOrCreateCache() throws MXException
    {
        SignatureCache tenantCache = tenantSignatureCache.get();
        Object lock = this.tenantLockObjs.getTenantLockObj();
        synchronized(lock)
        {
        	tenantCache = tenantSignatureCache.get();
            if(tenantCache == null)
            {
            	tenantCache = new SignatureCache();
            	tenantCache.init(mxs);
            	tenantSignatureCache.set(tenantCache);
            }
            return tenantCache;
        }
    }

    @Override
	public void init() throws MXException
    {
        // Resets the maps of the current cache; the data is rebuilt lazily on the next getter
        // call.
        getOrCreateCache().init();
    }

    public void init(MXServer mxs) throws MXException 
	{
		this.mxs = mxs;
	}

    public void reload() throws MXException
    {
    	// In tenant context 0 the per-tenant caches are cleared by master and all four
    	// repositories are cleared. Any other context calls clearTenant on each repository. Either
    	// way the current cache is then rebuilt.
    	if (MXServer.getTenantContext() == 0)
    	{
	         // reload everything
    		tenantSignatureCache.clearByMaster();
    		CachedObjectRepositoryFactory.getInstance().getRepository("BMX.SIGNATURE.SIGOPTION").clear(); 
    		CachedObjectRepositoryFactory.getInstance().getRepository("BMX.SIGNATURE.MAXAPPS").clear();                 
    		CachedObjectRepositoryFactory.getInstance().getRepository("BMX.SIGNATURE.MAXMENU").clear();                 
    		CachedObjectRepositoryFactory.getInstance().getRepository("BMX.SIGNATURE.MAXMODULE").clear();
    	} else 
    	{
			CachedObjectRepositoryFactory.getInstance().getRepository("BMX.SIGNATURE.SIGOPTION").clearTenant();
			CachedObjectRepositoryFactory.getInstance().getRepository("BMX.SIGNATURE.MAXAPPS").clearTenant();
			CachedObjectRepositoryFactory.getInstance().getRepository("BMX.SIGNATURE.MAXMENU").clearTenant();
			CachedObjectRepositoryFactory.getInstance().getRepository("BMX.SIGNATURE.MAXMODULE").clearTenant();
    	}
        getOrCreateCache().reload();
    }

    @Override
	public void reload(String key) throws MXException
    {
        getOrCreateCache().reload(key);
    }

    @Override
	public boolean isLoaded()
    {
    	// Reads without the lock and reports false when no cache has been created yet.
    	SignatureCache tenantCache = tenantSignatureCache.get();
    	if(tenantCache == null)
    		return false;
        return tenantCache.isLoaded();
    }

    @Override
	public String getName()
    {
        return "SIGNATURE";
    }
}
