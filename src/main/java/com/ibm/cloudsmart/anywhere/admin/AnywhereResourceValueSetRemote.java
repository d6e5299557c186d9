/*
 * Remote interface for the resource-value set. Its copyFrom fills a scratch set from another set.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface AnywhereResourceValueSetRemote extends MboSetRemote {
    public void copyFrom(MboSetRemote set) throws MXException, RemoteException;
}
