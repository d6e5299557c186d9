package com.ibm.tivoli.maximo.skd.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The per-thread map the data managers share while one project is loaded or saved (caches of
 * work orders, assignments, cost data, forecast loads). The scheduler service clears it before and
 * after each load or save.
 */
public class DataManagerThreadLocalMapProvider
{
	private static final ThreadLocal<Map<Object, Object>> MAP = new ThreadLocal<Map<Object, Object>>()
	{
		protected Map<Object, Object> initialValue()
		{
			return new HashMap<Object, Object>();
		}
	};

	public static Map<Object, Object> get()
	{
		return MAP.get();
	}

	/** Drops the thread's map; the next get() starts an empty one. */
	public static void remove()
	{
		MAP.remove();
	}
}
