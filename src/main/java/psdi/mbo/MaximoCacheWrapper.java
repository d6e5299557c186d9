package psdi.mbo;

import java.util.StringTokenizer;

import psdi.server.MXServer;
import psdi.server.event.EventMessage;
import psdi.server.event.EventTopic;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;

/**
 * Wraps a MaximoCache and fires reload events when the cache is reloaded.
 */
public class MaximoCacheWrapper implements FixedLoggers
{

	MaximoCache actual;

	public MaximoCacheWrapper(MaximoCache theReal)
	{
		actual = theReal;
	}

	private MaximoCacheWrapper()
	{
	}

	/**
	 * Returns a string which should be used as the name for this cache.
	 */
	public String getName()
	{
		return actual.getName();
	}

	/**
	 * Initializes the cache.
	 */
	public void init() throws MXException
	{
		actual.init();
	}

	/**
	 * Forces a reload of the whole cache.
	 */
	public void reload() throws MXException
	{
		actual.reload();
		// Events go out only after the wrapped reload returns without throwing.
		fireReloadEvent(null);
	}

	/**
	 * Forces the cache entry represented by string key to be reloaded.
	 * A comma-delimited key fires one event per token.
	 */
	public void reload(String key) throws MXException
	{
		actual.reload(key);
		// A null key reloads the wrapped cache but fires no event.
		if (key == null)
			return;

		if (key.indexOf(',') != -1)
		{
			// StringTokenizer skips empty tokens, so "a,,b" fires two events, for "a" and "b".
			StringTokenizer stk = new StringTokenizer(key, ",");
			while (stk.hasMoreElements())
			{
				fireReloadEvent(stk.nextToken());
			}
		}
		else
		{
			fireReloadEvent(key);
		}
	}

	private void fireReloadEvent(String key)
	{
		try
		{
			// A null key is concatenated as the text "null".
			String name = "maximo.cache."+actual.getName(); // the topic for the cache is "maximo.cache.<cachename>"
			EventTopic eventTopic = MXServer.getEventTopicTree().findEventTopic(name);
			// No event is sent unless this cache's topic is registered in the tree.
			if (eventTopic != null)
			{
				String topic = name + "."+key;
				EventMessage msg = new ReloadCacheEventMsg(topic, key, actual.getName());
				MXServer.getEventTopicTree().eventValidate(topic, msg);
				MXServer.getEventTopicTree().eventAction(topic, msg);
			}
		}
		catch (Exception e)
		{
			// Event failures are only logged, so a reload never fails because of them.
			EVENTLOGGER.error(e);
		}

	}

	public MaximoCache getMaximoCache()
	{
		return actual;
	}

}
