package psdi.mbo;

import psdi.util.MXException;

/**
 * Implementations are registered under getName(), which also forms the wrapper's reload event
 * topic.
 */
public interface MaximoCache
{

	/**
	 * Initializes the cache.
	 */
	void init() throws MXException;

	/**
	 * Forces a reload of the whole cache.
	 */
	void reload() throws MXException;

	/**
	 * Forces the cache entry represented by string key to be reloaded.
	 */
	void reload(String key) throws MXException;

	/**
	 * Returns a string which should be used as the name for this cache.
	 */
	String getName();

}
