package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * The bus of the servers of one system: it lists its members and serves the resources of a member
 * (/oslc/members/...), the licence keys, the products and the version.
 */
public interface Bus
{
	public OslcResourceResponse getResource(String requestPath, OslcRequest request) throws RemoteException, MXException;

	public BusResourceCollection getMembers() throws RemoteException, MXException;

	public BusMemberServiceRemote crawlToMember(String memberId) throws MXException;
}
