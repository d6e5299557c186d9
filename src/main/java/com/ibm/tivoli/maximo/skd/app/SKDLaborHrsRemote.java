package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

/**
 * Remote interface of SKDLaborHrs.
 */
public interface SKDLaborHrsRemote extends MboRemote
{
}
