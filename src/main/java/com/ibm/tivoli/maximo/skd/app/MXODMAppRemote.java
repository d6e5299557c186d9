package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of MXODMApp.
 */
public interface MXODMAppRemote extends MboRemote
{
}
