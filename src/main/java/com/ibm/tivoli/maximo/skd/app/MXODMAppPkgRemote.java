package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of MXODMAppPkg.
 */
public interface MXODMAppPkgRemote extends MboRemote
{
}
