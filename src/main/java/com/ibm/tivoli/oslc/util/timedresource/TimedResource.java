/*
 * A callback that runs when a resource is removed or expires from a timed map.
 */
package com.ibm.tivoli.oslc.util.timedresource;

public interface TimedResource {
  void cleanUpCallBack();
}
