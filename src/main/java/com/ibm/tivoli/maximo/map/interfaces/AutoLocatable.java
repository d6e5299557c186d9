package com.ibm.tivoli.maximo.map.interfaces;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A record whose map position comes from another record (or itself): the record that holds the
 * position, linked to a GIS feature or with a service address, or null when there is none.
 */
public interface AutoLocatable
{
	public MboRemote getAutoLocateObject() throws MXException, RemoteException;
}
