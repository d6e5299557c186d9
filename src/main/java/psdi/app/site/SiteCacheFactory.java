package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.MaximoCache;
import psdi.mbo.MaximoMTEnabledCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

/**
 * This is a multi-tenancy enabled cache factory to cache siteOrgCache
 */
public class SiteCacheFactory implements MaximoMTEnabledCache, FixedLoggers {

	/** The mxs. */
	MXServer mxs = null;

	/**
	 * There is one factory per class loader; the caches themselves are held per tenant in
	 * tenantSiteCache.
	 */
	private static SiteCacheFactory factory = new SiteCacheFactory();

	private TenantLocks tenantLockObjs = new TenantLocks();
	
	private static TenantLevelObj<SiteCache> tenantSiteCache = new TenantLevelObj<>();
	
	protected volatile Object syncLock = new Object();

	/**
	 * This method returns the factory instance
	 * 
	 * @return SiteCacheFactory object
	 */
	public static SiteCacheFactory getInstance() {
		return factory;
	}
	

	/**
	 * Returns tenant level cache.
	 */
	@Override
	public MaximoCache getCache() {
		try {
			return getOrCreateCache();
		} catch (MXException e) {
			// On MXException nothing is stored, so the next call tries again.
			DDLOGGER.error(e.getMessage(),e);
			return null;
		}
	}

	private SiteCache getOrCreateCache() throws MXException {
		
		SiteCache tenantCache = tenantSiteCache.get();
		if(tenantCache == null) {
		
			Object lock = tenantLockObjs.getTenantLockObj();
			synchronized (lock) {
				
				// The second get inside the tenant lock keeps two threads from building two caches
				// for one tenant.
				tenantCache = tenantSiteCache.get();
				if (tenantCache == null) {
					tenantCache = new SiteCache();
					tenantCache.init(mxs);
					// reload() absorbs RemoteException, so a failed load still stores the
					// cache, which then loads itself on its first lookup.
					tenantCache.reload();
					tenantSiteCache.set(tenantCache);
				}
			}	
		}
	
		return tenantCache;
	}

	/**
	 * Initialing cache
	 * @throws MXException the mX exception
	 */
	public void init() throws MXException
	{
		try {
			mxs = MXServer.getMXServer();
		} catch (RemoteException re) {
			throw new MXSystemException("system", "unknownobject");
		}
		// mxs must be set before getCache(), because a new cache is initialised with it.
		getCache();
	}

	/**
	 * Inits the.
	 *
	 * @param mxs the mxs
	 * @throws MXException the mX exception
	 */
	public void init(MXServer mxs) throws MXException
	{
		this.mxs = mxs;
	}

	/**
	 * Reload.
	 *
	 * @throws MXException the mX exception
	 */
	public void reload() throws MXException
	{
		getOrCreateCache().reload();
	}

	/**
	 * Reload.
	 *
	 * @param str the str
	 * @throws MXException the mX exception
	 */
	public void reload(String str) throws MXException
	{
		getOrCreateCache().reload(str);
	}


	@Override
	public boolean isLoaded() {
		// This reports only whether the current tenant's cache object exists, not whether its data
		// has loaded.
		return ((tenantSiteCache.get() != null) ? true : false);
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		return "SITE";
	}
}
