package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The service-address service SRVAD. Its answers come from MAXVARS, for the organization of the
 * record asked about: SAADDRESSMASTER (MAXIMO: addresses are kept here, else in an outside
 * system and read-only), SADETAILREQ (the address is entered in its detail fields and the street
 * address is derived), SAINFOEDITABLE (an owner's address may be edited from the owner) and
 * SACOORDLATLONG (coordinates are latitude/longitude).
 */
public class ServiceAddressService extends AppService implements ServiceAddressServiceRemote
{
	public ServiceAddressService(MXServer mxServer) throws RemoteException
	{
		super(mxServer);
	}

	public boolean isAddressMasterMaximo(MboRemote mbo) throws MXException, RemoteException
	{
		String master = getMaxVar().getString("SAADDRESSMASTER", orgOf(mbo));
		return master == null || master.equalsIgnoreCase("MAXIMO");
	}

	public boolean isAddressDetailRequired(MboRemote mbo) throws MXException, RemoteException
	{
		return getMaxVar().getBoolean("SADETAILREQ", orgOf(mbo));
	}

	public boolean isSAInfoEditable(MboRemote mbo) throws MXException, RemoteException
	{
		return getMaxVar().getBoolean("SAINFOEDITABLE", orgOf(mbo));
	}

	public boolean isCoordinatesLatLong(MboRemote mbo) throws MXException, RemoteException
	{
		return getMaxVar().getBoolean("SACOORDLATLONG", orgOf(mbo));
	}

	private String orgOf(MboRemote mbo) throws MXException, RemoteException
	{
		return mbo == null ? null : mbo.getString("ORGID");
	}
}
