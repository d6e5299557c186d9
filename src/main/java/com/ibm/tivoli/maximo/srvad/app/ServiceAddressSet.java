package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of service addresses (SERVICEADDRESS). The set of an owner's SAHIERARCHY relationship
 * (the addresses of the owner's organization, to pick from) is a hierarchy set: an address changed
 * in it is saved as a new address of the owner.
 */
public class ServiceAddressSet extends MboSet implements ServiceAddressSetRemote
{
	public ServiceAddressSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new ServiceAddress(ms);
	}

	public boolean isSAHierarchySet() throws MXException, RemoteException
	{
		return getOwner() != null && "SAHIERARCHY".equalsIgnoreCase(getRelationName());
	}
}
