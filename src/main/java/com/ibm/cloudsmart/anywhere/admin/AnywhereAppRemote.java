/*
 * Empty remote interface through which clients reach AnywhereApp rows.
 */
package com.ibm.cloudsmart.anywhere.admin;

import psdi.mbo.MboRemote;

public interface AnywhereAppRemote extends MboRemote {
}
