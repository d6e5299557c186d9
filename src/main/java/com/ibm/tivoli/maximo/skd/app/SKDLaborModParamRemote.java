package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDLaborModParam.
 */
public interface SKDLaborModParamRemote extends MboRemote
{
}
