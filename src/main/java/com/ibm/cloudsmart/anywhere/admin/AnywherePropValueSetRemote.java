/*
 * Remote interface that lets callers run copyFrom on a property value set, as
 * hasPropertyWithoutGroup does.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface AnywherePropValueSetRemote extends MboSetRemote {
	public void copyFrom(MboSetRemote mboset) throws MXException, RemoteException;
}
