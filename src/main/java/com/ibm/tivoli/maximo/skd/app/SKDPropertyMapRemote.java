package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface for SKDPropertyMap object
 *
 *
 */
public interface SKDPropertyMapRemote extends MboRemote
{
}
