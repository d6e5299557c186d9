package psdi.mbo;

import psdi.server.event.EventMessage;

/**
 * Sent on maximo.cache.<cache name>.<key> when a cache (or one key of it) is reloaded.
 */
public class ReloadCacheEventMsg extends EventMessage
{
	static final long serialVersionUID = 7351006931925561542L;

	private final String key;
	private final String cacheName;

	public ReloadCacheEventMsg(String eventName, String key, String cacheName)
	{
		super(eventName, key);
		this.key = key;
		this.cacheName = cacheName;
	}

	/**
	 * The reloaded key; null when the whole cache was reloaded.
	 */
	public String getKey()
	{
		return key;
	}

	public String getCacheName()
	{
		return cacheName;
	}
}
