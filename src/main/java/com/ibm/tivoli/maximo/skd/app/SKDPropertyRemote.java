package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDProperty.
 */
public interface SKDPropertyRemote extends MboRemote
{
}
