package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.List;

import psdi.util.MXException;

/**
 * Serves one kind of bus resource (a context of OSLCBUSRES) and makes the URIs of its resources.
 */
public interface ResourceHandler {

	public BusResource handleResourceRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException;

	public String createURI(List<String> resPath) throws MXException, RemoteException;
}
