/*
 * A concurrent map whose values expire after being idle for a set time. Each value is wrapped with
 * its key and last-access time, and get refreshes that time. A daemon Terminator thread, started
 * in the constructor, wakes every termination interval, removes wrappers idle for at least the
 * lifespan and calls their cleanUpCallBack. Explicit remove also calls the callback, but put
 * replacing a value does not. Lifespan and interval are given in seconds and held in milliseconds.
 */
package com.ibm.tivoli.oslc.util.timedresource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TimedResourceMap <K, V extends TimedResource> implements Map<K, TimedResource> {

  private ConcurrentHashMap<K, SelfTerminatingValue> envoy;
  private static final int TERMINATION_INTERVAL = 60; // seconds
  private static final int LIFESPAN             = 300; // seconds
  private static volatile int TerminatorThreadCount = 1;
  private final Terminator terminator;

  public TimedResourceMap() {
    this(LIFESPAN, TERMINATION_INTERVAL);
  }

  public TimedResourceMap(int lifespan, int terminationInterval) {
    this(new ConcurrentHashMap<K, SelfTerminatingValue>(), lifespan, terminationInterval);
  }

  public TimedResourceMap (ConcurrentHashMap<K, SelfTerminatingValue> envoy, int lifespan, int terminationInterval) {
    this.envoy = envoy;
    terminator = new Terminator(true);
    terminator.setLifespan(lifespan);
    terminator.setTerminationInterval(terminationInterval);
  }

  public void clear() {
    envoy.clear();
  }

  public boolean containsKey(Object key) {
    if (envoy.containsKey(key)) return true;

    return false;
  }

  public boolean containsValue(Object value) {
    if (envoy.containsValue(value))  return true;

    return false;
  }

  public Set<java.util.Map.Entry<K, TimedResource>> entrySet() {
    throw new UnsupportedOperationException();
  }

  public TimedResource get(Object key) {
    // Only get refreshes the idle clock. containsKey and keys do not, so checking for a key does
    // not keep it alive.
    TimedResourceMap<K, V>.SelfTerminatingValue sdv = envoy.get(key);
    if (sdv != null) {
      sdv.setLastAccessed(System.currentTimeMillis());
      return sdv.getValue();
    }
    return null;
  }

  public boolean isEmpty() {
    return envoy.isEmpty();
  }

  public Set<K> keySet() {
    // This is a view of the backing map, so removing through it drops entries without calling
    // cleanUpCallBack.
    return (Set<K>) envoy.keySet();
  }

  public TimedResource put(K key, TimedResource value) {
    // The wrapper constructor throws IllegalArgumentException for a null key or value before the
    // map is touched. The replaced value is returned without its cleanUpCallBack being run.
    TimedResourceMap<K, V>.SelfTerminatingValue sdv = envoy.put(key, new SelfTerminatingValue(key, value, System.currentTimeMillis()));
    return sdv != null ? sdv.getValue() : null;
  }

  public int hashCode() {
    return envoy.hashCode();
  }

  public boolean equals(Object obj) {
    return envoy.equals(obj);
  }

  public void putAll(Map<? extends K, ? extends TimedResource> map) {
    for (Entry<? extends K, ? extends TimedResource> e : map.entrySet()) {
      put(e.getKey(), e.getValue());
    }
  }

  public TimedResource remove(Object key) {
    // The callback runs only for an entry this call actually removed, so an absent key triggers
    // nothing.
    TimedResourceMap<K, V>.SelfTerminatingValue sdv = envoy.remove(key);
    if (sdv == null) return null;
    
    TimedResource st = sdv.getValue();
    if (st == null) return null;
    st.cleanUpCallBack();
    
    return sdv != null ? sdv.getValue() : null;
  }

  public int size() {
    return envoy.size();
  }

  public Collection<TimedResource> values() {
    // TBD
    return null;
  }

  public Enumeration keys() {
    return envoy.keys();
  }

  public Terminator getTerminatorThread() {
    return terminator;
  }

  public int getTerminatorInterval() {
    return terminator.getTerminatorInterval();
  }

  public int getLifeSpan() {
    return terminator.getLifespan();
  }

  public void setTerminationInterval(int terminationInterval) {
    terminator.setTerminationInterval(terminationInterval);
  }

  public void setLifeSpan(int timeToLive) {
    terminator.setLifespan(timeToLive);
  }

  /**
   * Pairs a value with its key, so the Terminator can remove it by key. It also holds the time of
   * the last put or get, which decides expiry.
   */
  private class SelfTerminatingValue {
    private K key;
    private TimedResource value;
    private volatile long lastAccessed;
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();

    SelfTerminatingValue(K key, TimedResource value, long lastAccessed) {
      if (key == null || value == null) throw new IllegalArgumentException("Key or Value cannot be null.");

      setKey(key);
      setValue(value);
      setLastAccessed(lastAccessed);
    }

    public void setKey(K key) {
      this.key = key;
    }

    public K getKey() {
      return key;
    }

    public void setValue(TimedResource value) {
      this.value = value;
    }

    public TimedResource getValue() {
      return value;
    }

    public void setLastAccessed(long lastAccessed) {
      this.lastAccessed = lastAccessed;
    }

    public long getLastAccessed() {
      rwLock.readLock().lock();
      try {
        return lastAccessed;
      } finally {
        rwLock.readLock().unlock();
      }
    }
  }

  public class Terminator implements Runnable {
    private final Thread terminatorThread;
    private volatile long termininationIntervalMillis;
    private final ReadWriteLock terminationLock = new ReentrantReadWriteLock();
    private volatile long lifespan;
    private boolean threadIsRunning;

    public Terminator(boolean startWorkerThread) {
      // Names come from the shared counter, so maps built one after another get Terminator-1,
      // Terminator-2 and so on. Daemon status lets the JVM exit while these threads sleep.
      terminatorThread = new Thread(this, "Terminator-"+TerminatorThreadCount++);
      terminatorThread.setDaemon(true);

      if (startWorkerThread) {
        startWorkerThread();
      }
    }

    @Override
    public void run() {
      while(threadIsRunning) {
        processSelfTerminatingValues();
        // An interrupt from stopTerminating ends the sleep early, so the loop rechecks
        // threadIsRunning at once.
        try {
          Thread.sleep(termininationIntervalMillis);
        } catch (InterruptedException ix) {
        }
      }
    }

    public boolean isThreadRunning() {
      return threadIsRunning;
    }

    public void stopTerminating() {
      terminationLock.writeLock().lock();
      try {
        if (threadIsRunning) {
          threadIsRunning = false;
          terminatorThread.interrupt();
        }
      } finally {
        terminationLock.writeLock().unlock();
      }
    }

    /**
     * The read-locked check returns quickly when the thread is already running. The second check
     * under the write lock stops two callers from both calling start on the same Thread.
     */
    public void startWorkerThread() {
      terminationLock.readLock().lock();
      try {
        if (threadIsRunning) {
          return;
        }
      } finally {
        terminationLock.readLock().unlock();
      }

      terminationLock.writeLock().lock();
      try {
        if (!threadIsRunning) {
          threadIsRunning = true;
          terminatorThread.start();
        }
      } finally {
        terminationLock.writeLock().unlock();
      }
    }

    private String getFriendlyDate(long millis) {
      Calendar calendar = Calendar.getInstance();
      SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss");
      calendar.setTimeInMillis(millis);

      return format.format(calendar.getTime());
    }

    private void processSelfTerminatingValues() {
      long now = System.currentTimeMillis();

      for (SelfTerminatingValue stv : envoy.values()) {
        // A lifespan of zero or less disables expiry, so the scan removes nothing.
        if (lifespan <= 0) continue;

        long timeIdle = now - stv.getLastAccessed();

        // With a 300-second lifespan (300000 ms), an entry last read at 10:00:00 is removed by the
        // first scan at or after 10:05:00. With 60-second scans it can sit idle for up to about
        // six minutes.
        if (timeIdle >= lifespan) {
          TimedResource st = stv.getValue();
          // This remove succeeds only if the key still maps to this same wrapper. A value replaced
          // by put, or removed elsewhere since the scan read it, is therefore not dropped, and its
          // callback does not run twice.
          if (envoy.remove(stv.getKey(), stv)) {
            st.cleanUpCallBack();
          }
        }
      }
    }

    public void setTerminationInterval(long terminationInterval) {
      terminationLock.writeLock().lock();
      try {
        // Seconds become milliseconds here, so 60 becomes 60000, the value run passes to
        // Thread.sleep.
        termininationIntervalMillis = terminationInterval * 1000;
      } finally {
        terminationLock.writeLock().unlock();
      }
    }

    public int getTerminatorInterval() {
      terminationLock.readLock().lock();
      try {
        return (int)termininationIntervalMillis/1000;
      } finally {
        terminationLock.readLock().unlock();
      }
    }

    public void setLifespan(long lifespan) {
      terminationLock.writeLock().lock();
      try {
        this.lifespan = lifespan * 1000;
      } finally {
        terminationLock.writeLock().unlock();
      }
    }

    public int getLifespan() {
      terminationLock.readLock().lock();
      try {
        return (int)lifespan /1000;
      } finally {
        terminationLock.readLock().unlock();
      }
    }
  }
}
