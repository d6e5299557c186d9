package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDProjectShifts.
 * All methods from the base interface psdi.mbo.MboRemote are inherited.
 */
public interface SKDProjectShiftsRemote extends MboRemote
{

}
