package com.ibm.tivoli.maximo.srvad.app.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A record that can have a service address: its SERVICEADDRESS record, or null when it has none.
 */
public interface AddressableMbo
{
	public MboRemote getServiceAddress() throws MXException, RemoteException;
}
