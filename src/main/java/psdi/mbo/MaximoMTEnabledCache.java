package psdi.mbo;

/**
 * A cache that keeps a separate instance for each tenant. getCache() returns
 * the instance of the current tenant.
 */
public interface MaximoMTEnabledCache extends MaximoCache {

	/**
	 * Returns the current tenant's own instance rather than one shared instance.
	 */
	MaximoCache getCache();
	
	boolean isLoaded();

	
}
