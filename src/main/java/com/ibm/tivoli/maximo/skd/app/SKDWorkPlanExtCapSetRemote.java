package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the SKDWorkPlanExtCap set.
 */
public interface SKDWorkPlanExtCapSetRemote extends MboSetRemote
{
}
