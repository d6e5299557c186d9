package psdi.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most maxSize entries; when a new entry would pass that, the entry
 * used least recently (read or written) is dropped. All methods are synchronized.
 */
public class LRUCache<K, V> extends LinkedHashMap<K, V>
{
	private final int maxSize;

	public LRUCache(int initialCapacity, int maxSize)
	{
		super(initialCapacity, 0.75f, true);
		this.maxSize = maxSize;
	}

	protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
	{
		return size() > maxSize;
	}

	public synchronized V get(Object key)
	{
		return super.get(key);
	}

	public synchronized V put(K key, V value)
	{
		return super.put(key, value);
	}

	public synchronized boolean containsKey(Object key)
	{
		return super.containsKey(key);
	}

	public synchronized V remove(Object key)
	{
		return super.remove(key);
	}

	public synchronized void clear()
	{
		super.clear();
	}
}
