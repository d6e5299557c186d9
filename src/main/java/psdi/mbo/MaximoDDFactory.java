/*
 * Keeps a single shared data dictionary cache that holds one MaximoDD per tenant, looked up
 * through the current tenant context. The constructor runs once, when the static instance is
 * created: it creates ten named object repositories and registers the factory with the server
 * under "MAXIMODD". getOrCreateCache builds a tenant's dictionary lazily under that tenant's lock.
 * reload throws away and rebuilds cached state, for every tenant from the master context or for
 * the current tenant otherwise. reload(id) refreshes one entry and then, from the master context,
 * clears every tenant's copies.
 */
package psdi.mbo;

import psdi.server.MXServer;
import psdi.util.CachedObjectRepositoryFactory;
import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

public class MaximoDDFactory implements MaximoCache,
        MaximoMTEnabledCache, FixedLoggers
{
    private static MaximoDDFactory factory = new MaximoDDFactory();
    /**
     * Holds one MaximoDD per tenant; get, set and the clear calls act on the current tenant
     * context.
     */
    private static TenantLevelObj<MaximoDD> tloMaximoDD = new TenantLevelObj<MaximoDD>();

    public static MaximoDDFactory getInstance()
    {
    	return factory;
    }

	private MaximoDDFactory()
	{
		super();
        // reload and reload(id) clear these same ten repository names, so a new repository has to
        // be added in all three places.
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.RI");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.TI");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.TCI");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.VI");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.VCI");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.MSI");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.MVI");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.IXI");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.SQI");
        CachedObjectRepositoryFactory.getInstance().createRepository("BMX.MAXIMODD.DOMAININFO");
		try
		{
			// The registration uses the name from getName; a failure is only logged, so the
			// singleton is still created.
			MXServer.getMXServer().addToMaximoCache(getName(), this);
		}
		catch (Exception e)
		{
			MAXIMOLOGGER.error(e.getMessage(), e);
		}
	}

	public MaximoDD getMaximoDD()
	{
		return (MaximoDD)getCache();
	}

	/**
	 * Initializes the cache.
	 */
	public void init() throws MXException
	{
		getCache();
	}

	/**
	 * Forces a reload.
	 */
	public void reload() throws MXException
	{
		// The master context is tenant context 0 or 1, as mapped by getTenantId.
		if (isMasterContext())
		{
			tloMaximoDD.clearByMaster();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.RI").clear();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.TI").clear();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.TCI").clear();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.VI").clear();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.VCI").clear();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.MSI").clear();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.MVI").clear();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.IXI").clear();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.SQI").clear();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.DOMAININFO").clear();
	    }
	    else
	    {
	    	tloMaximoDD.clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.RI").clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.TI").clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.TCI").clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.VI").clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.VCI").clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.MSI").clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.MVI").clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.IXI").clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.SQI").clearTenant();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.DOMAININFO").clearTenant();
	    }
	    // Rebuilds the current tenant's dictionary at once, so a load failure reaches the caller
	    // of reload as an MXException.
	    getOrCreateCache();
	}

	/**
	 * Reloads the entry identified by the given id in the loaded MaximoDD,
	 * then clears the repositories of all tenants when in the master context.
	 */
	public void reload(String id) throws MXException
	{
        
        // If the current tenant has nothing loaded, the method returns early and no repository is
        // cleared, even in the master context.
        MaximoDD maximoDD = tloMaximoDD.get();
        if (maximoDD == null)
        {
        	return;
        }
        // Uses the same per-tenant lock as getOrCreateCache, so an entry reload cannot interleave
        // with this tenant's first load.
        Object lock = tenantLockObjs.getTenantLockObj();
        synchronized (lock)
        {
			maximoDD.reload(id);
		}
        
		// Once the master copy is updated, every tenant's dictionary and repositories are dropped
		// so that they are rebuilt on next access.
		if (isMasterContext())
		{
			tloMaximoDD.clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.RI").clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.TI").clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.TCI").clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.VI").clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.VCI").clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.MSI").clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.MVI").clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.IXI").clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.SQI").clearAllTenants();
	        CachedObjectRepositoryFactory.getInstance().getRepository("BMX.MAXIMODD.DOMAININFO").clearAllTenants();

	    }
    }

	/**
	 * Returns a string which should be used as the name for this cache.
	 */
	public String getName()
	{
		return "MAXIMODD";
	}

	/**
	 * Supplies one lock object per tenant, so tenants load independently of each other.
	 */
	private TenantLocks tenantLockObjs = new TenantLocks();
	/**
	 * Returns the cache.
	 */
	public MaximoCache getCache()
	{
		try
		{
			return getOrCreateCache();
		}
		catch (MXException e)
		{
			MAXIMOLOGGER.error(e.getMessage(), e);
			// On failure null is returned; getMaximoDD then returns null as well, and init reports
			// nothing beyond this log entry.
			return null;
		}
	}

	private MaximoDD getOrCreateCache() throws MXException
	{
		MaximoDD maximoDD = tloMaximoDD.get();
		// Lock-free fast path; an instance that is still loading counts as absent, so other
		// threads wait on the lock until loading finishes.
		if (maximoDD == null || maximoDD.isBeingLoaded())
		{
			Object lock = tenantLockObjs.getTenantLockObj();
			synchronized (lock)
			{
				// Re-read under the lock so that only one thread builds a dictionary for a given
				// tenant.
				maximoDD = tloMaximoDD.get();
				if (maximoDD == null)
				{
					maximoDD = new MaximoDD();
					try
					{
						maximoDD.setLoading(true);

						// Java monitors are reentrant, so a recursive call on the loading thread
						// finds this instance here and returns it instead of building a second
						// one.
						tloMaximoDD.set(maximoDD);	// before reload, to avoid recursive calls

						maximoDD.reload();
					}
					catch (MXException | RuntimeException e)
					{
						// Removes the half-built instance so that the next call starts a fresh
						// load; the finally block still resets the loading flag.
						tloMaximoDD.clearTenant();
						throw e;
					}
					finally
					{
						maximoDD.setLoading(false);
					}
				}
			}
		}
		return maximoDD;
	}
    /**
     * Returns true if the MaximoDD is loaded.
     */
    public boolean isLoaded()
    {
        MaximoDD dd = tloMaximoDD.get();
        if (dd == null || dd.isBeingLoaded())
            return false;
        return true;                    
    }
    private int getTenantId()
    {
        // For example, context 1 and context 0 both give 0, while context 5 stays 5.
        int tenantId = MXServer.getTenantContext();
        // tenant context 1 is treated as the master context
        if (tenantId == 1)
            tenantId = 0;
        return tenantId;
    }
    private boolean isMasterContext()
    {
        return getTenantId() == 0;
    }
}
