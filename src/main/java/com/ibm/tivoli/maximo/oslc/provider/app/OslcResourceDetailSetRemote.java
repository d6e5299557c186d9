/*
 * Remote interface for the OSLC resource detail set, adding no methods of its own.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.mbo.MboSetRemote;

public interface OslcResourceDetailSetRemote extends MboSetRemote {

}
