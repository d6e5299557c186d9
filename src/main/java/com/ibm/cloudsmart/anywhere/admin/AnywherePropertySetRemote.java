/*
 * Empty remote interface exposing AnywherePropertySet as an MboSetRemote.
 */
package com.ibm.cloudsmart.anywhere.admin;

import psdi.mbo.MboSetRemote;

public interface AnywherePropertySetRemote extends MboSetRemote {

}
