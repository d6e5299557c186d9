/*
 * Empty remote interface implemented by AnywhereProperty rows.
 */
package com.ibm.cloudsmart.anywhere.admin;

import psdi.mbo.MboRemote;

public interface AnywherePropertyRemote extends MboRemote {
}
