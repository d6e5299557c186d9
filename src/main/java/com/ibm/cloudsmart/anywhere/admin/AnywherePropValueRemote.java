/*
 * Remote interface exposing the identifier string built from a property value row's propId and
 * maxgroupId.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AnywherePropValueRemote extends MboRemote {
	public String getAnywherePropValueIdentifer() throws MXException, RemoteException;
}
