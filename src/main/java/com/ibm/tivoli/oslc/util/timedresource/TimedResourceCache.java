/*
 * Wraps a TimedResourceMap, whose background thread drops entries idle longer than the lifespan
 * and calls their cleanup callback. Times are in seconds, with a default lifespan of 300 seconds
 * and a default scan every 60 seconds.
 */
package com.ibm.tivoli.oslc.util.timedresource;

import java.util.Enumeration;

public class TimedResourceCache <Key, Value extends TimedResource> {
  private static final int SLEEPINTERVAL_DEFAULT = 60;
  private static final int LIFESPAN_DEFAULT = 300;
  
  private TimedResourceMap<Key, Value> bucket;
  
  public TimedResourceCache() {
    this(LIFESPAN_DEFAULT, SLEEPINTERVAL_DEFAULT);
  }
  
  public TimedResourceCache(int lifespan, int sleepinterval) {
    bucket = new TimedResourceMap<Key, Value>(lifespan, sleepinterval);
    setLifeSpan(lifespan);
    setSleepInterval(sleepinterval);
  }
  
  public void putResource(Key K, Value V) {
    bucket.put(K, V);
  }
  
  /**
   * Reading an entry resets its idle clock, so a resource used within each lifespan window stays
   * cached.
   */
  public TimedResource getResource(Key K) {
    return bucket.get(K);
  }
  
  /**
   * Runs the removed resource's cleanUpCallBack. A missing key is ignored.
   */
  public void releaseResource(Key K) {
    bucket.remove(K);
  }
  
  public Enumeration getKeys() {
    return bucket.keys();
  }
  
  public int getSleepinterval() {
    return bucket.getTerminatorInterval();
  }

  public void setSleepInterval(int sleepInterval) {
    bucket.setTerminationInterval(sleepInterval);
  }
  
  public int getLifeSpan() {
    return bucket.getLifeSpan();
  }

  public void setLifeSpan(int lifespan) {
    bucket.setLifeSpan(lifespan);
  }
}
