package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDConstraint.
 */
public interface SKDConstraintRemote extends MboRemote
{
}
