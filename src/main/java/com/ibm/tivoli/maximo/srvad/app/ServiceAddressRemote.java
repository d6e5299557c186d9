/*
 * Declares what a remote caller may ask of one address: its parent and child records, whether it
 * is a parent, and its coordinates.
 */
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of a service address (SERVICEADDRESS).
 */
public interface ServiceAddressRemote extends MboRemote
{
	public MboRemote getParent() throws MXException, RemoteException;

	public MboSetRemote getChildren() throws MXException, RemoteException;

	/**
	 * The Boolean return type is boxed, so it may be null; check before unboxing.
	 */
	public Boolean isParent() throws MXException, RemoteException;

	public Double getLatitudeY() throws MXException, RemoteException;

	public Double getLongitudeX() throws MXException, RemoteException;

	public Boolean hasCoords() throws MXException, RemoteException;
}
