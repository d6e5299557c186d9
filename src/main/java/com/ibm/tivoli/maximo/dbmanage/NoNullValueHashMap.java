package com.ibm.tivoli.maximo.dbmanage;

import java.util.HashMap;

/**
 * A HashMap that holds no null values: putting null removes the key.
 */
public class NoNullValueHashMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	@Override
	public V put(K key, V value) {
		if (value == null)
			return remove(key);
		return super.put(key, value);
	}
}
