/*
 * Remote set interface that adds no members to SKDWorkPlanExtCapSetRemote.
 */
package com.ibm.tivoli.maximo.skd.app;

public interface SKDExtraCapCraftViewSetRemote extends SKDWorkPlanExtCapSetRemote {
}
