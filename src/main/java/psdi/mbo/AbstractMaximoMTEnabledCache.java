package psdi.mbo;

import psdi.util.MXException;
import psdi.util.TenantLevelObj;
import psdi.util.TenantLocks;
import psdi.util.logging.FixedLoggers;

/**
 * A cache kept once per tenant: the subclass makes the cache of one tenant (getCachedUnit); it is
 * made, initialised and loaded on first use in the tenant's context, and reloads go to it.
 */
public abstract class AbstractMaximoMTEnabledCache implements MaximoMTEnabledCache, FixedLoggers
{
	private TenantLevelObj<MaximoCache> units = new TenantLevelObj<MaximoCache>();
	private TenantLocks locks = new TenantLocks();

	/** A new, empty cache for the current tenant. */
	protected abstract MaximoCache getCachedUnit();

	public void init() throws MXException
	{
	}

	/** The current tenant's cache, made and loaded when there is none. */
	public MaximoCache getCache()
	{
		try
		{
			return loadCache();
		}
		catch (MXException e)
		{
			MAXIMOLOGGER.error(e.getMessage(), e);
			return null;
		}
	}

	private MaximoCache loadCache() throws MXException
	{
		MaximoCache unit = units.get();
		if (unit == null)
		{
			synchronized (locks.getTenantLockObj())
			{
				unit = units.get();
				if (unit == null)
				{
					unit = getCachedUnit();
					unit.init();
					unit.reload();
					units.set(unit);
				}
			}
		}
		return unit;
	}

	public boolean isLoaded()
	{
		return units.get() != null;
	}

	public void reload() throws MXException
	{
		loadCache().reload();
	}

	public void reload(String key) throws MXException
	{
		loadCache().reload(key);
	}
}
