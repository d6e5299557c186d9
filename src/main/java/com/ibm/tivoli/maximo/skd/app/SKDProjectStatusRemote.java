package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDProjectStatus.
 */
public interface SKDProjectStatusRemote extends MboRemote
{
}
