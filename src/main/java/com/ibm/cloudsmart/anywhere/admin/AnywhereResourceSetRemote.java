/*
 * Empty remote interface exposing AnywhereResourceSet as an MboSetRemote.
 */
package com.ibm.cloudsmart.anywhere.admin;

import psdi.mbo.MboSetRemote;

public interface AnywhereResourceSetRemote extends MboSetRemote {

}
