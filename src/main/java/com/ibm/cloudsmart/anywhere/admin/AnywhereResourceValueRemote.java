/*
 * Remote interface that lets remote callers get the resource-value identifier.
 */
package com.ibm.cloudsmart.anywhere.admin;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AnywhereResourceValueRemote extends MboRemote {

    public String getAnywhereResouceValueIdentifer() throws MXException, RemoteException;

}
