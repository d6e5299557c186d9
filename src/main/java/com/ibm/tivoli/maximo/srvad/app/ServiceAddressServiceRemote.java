package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

/**
 * Remote interface of the service-address service SRVAD: the organization settings of service
 * addresses.
 */
public interface ServiceAddressServiceRemote extends AppServiceRemote
{
	public boolean isAddressMasterMaximo(MboRemote mbo) throws MXException, RemoteException;

	public boolean isAddressDetailRequired(MboRemote mbo) throws MXException, RemoteException;

	public boolean isSAInfoEditable(MboRemote mbo) throws MXException, RemoteException;

	public boolean isCoordinatesLatLong(MboRemote mbo) throws MXException, RemoteException;
}
