/*
 * Empty remote interface implemented by AnywhereResource rows.
 */
package com.ibm.cloudsmart.anywhere.admin;

import psdi.mbo.MboRemote;

public interface AnywhereResourceRemote extends MboRemote {
}
