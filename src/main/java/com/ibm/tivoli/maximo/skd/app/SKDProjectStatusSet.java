/*
 * A record set whose member objects are each created as SKDProjectStatus.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of status history of projects (SKDProjectStatus records).
 */
public class SKDProjectStatusSet extends MboSet
{
	public SKDProjectStatusSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Returns a new SKDProjectStatus tied to the given set on every call.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SKDProjectStatus(ms);
	}
}
