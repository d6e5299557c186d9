package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDProjectScenario.
 */
public interface SKDProjectScenarioRemote extends MboRemote
{
}
