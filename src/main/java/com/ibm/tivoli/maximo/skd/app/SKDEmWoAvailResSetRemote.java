package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the SKDEmWoAvailRes set.
 */
public interface SKDEmWoAvailResSetRemote extends MboSetRemote
{
}
