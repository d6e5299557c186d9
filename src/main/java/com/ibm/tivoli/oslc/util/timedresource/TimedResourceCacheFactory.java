/*
 * Keeps one default-configured TimedResourceCache per key in a static map and creates it on first
 * request. Each cache runs its own expiry thread.
 */
package com.ibm.tivoli.oslc.util.timedresource;

import java.util.concurrent.ConcurrentHashMap;

public class TimedResourceCacheFactory {
  private static ConcurrentHashMap<Object, TimedResourceCache<Object, TimedResource>> bucketMap;
  
  static {
    bucketMap = new ConcurrentHashMap<Object, TimedResourceCache<Object, TimedResource>>();
  }
  
  public static <Key> TimedResourceCache<Object, TimedResource> getCache(Key key) {
    TimedResourceCache<Object, TimedResource> stc = null;
    
    // Holding the lock across the check and the put stops two concurrent callers from creating two
    // caches, and two threads, for the same key.
    synchronized(bucketMap) {
      if (bucketMap.containsKey(key)) {
        stc = bucketMap.get(key);
      } 
    
      if (stc == null) {
        stc = new TimedResourceCache<Object, TimedResource>();
        bucketMap.put(key, stc);
      }
    }
    
    return stc;
  }
  
  public static <Key> boolean containsKey(Key key) {
    return bucketMap.containsKey(key);
  }
}
