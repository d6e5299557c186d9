package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The OSLC properties of the attributes of a resource (OSOSLCMAP).
 */
public class OsOslcMapSet extends MboSet
{
	public OsOslcMapSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new OsOslcMap(ms);
	}
}
