package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDCapacityPlanParam.
 */
public interface SKDCapacityPlanParamRemote extends MboRemote
{
}
