package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the set of service addresses.
 */
public interface ServiceAddressSetRemote extends MboSetRemote
{
	public boolean isSAHierarchySet() throws MXException, RemoteException;
}
