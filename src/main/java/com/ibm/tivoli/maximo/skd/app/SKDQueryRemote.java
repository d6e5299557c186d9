package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDQuery.
 */
public interface SKDQueryRemote extends MboRemote
{
}
