/*
 * Remote interface for cost records, adding nothing to MboRemote.
 */
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboRemote;

public interface SKDCostRemote extends MboRemote
{
}
