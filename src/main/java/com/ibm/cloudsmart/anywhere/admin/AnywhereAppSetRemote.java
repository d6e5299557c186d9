/*
 * Empty remote interface exposing AnywhereAppSet through the MboSetRemote contract.
 */
package com.ibm.cloudsmart.anywhere.admin;

import psdi.mbo.MboSetRemote;

public interface AnywhereAppSetRemote extends MboSetRemote {

}
