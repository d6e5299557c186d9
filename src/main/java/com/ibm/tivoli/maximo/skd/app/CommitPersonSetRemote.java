/*
 * Remote set interface that adds no methods to MboSetRemote; it only gives the set a distinct
 * type.
 */
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboSetRemote;

public interface CommitPersonSetRemote extends MboSetRemote 
{

}
