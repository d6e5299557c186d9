package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.List;

import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * The bus member service of one server (BUSMEMBER), which serves that server's resources by path.
 */
public interface BusMemberServiceRemote extends ServiceRemote
{
	public BusResource getResourceInfo(List<String> path, BusRequest request) throws RemoteException, MXException;
}
