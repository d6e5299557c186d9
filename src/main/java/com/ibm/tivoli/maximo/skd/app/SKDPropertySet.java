/*
 * A record set whose member objects are each created as SKDProperty.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of scheduler properties (SKDProperty records).
 */
public class SKDPropertySet extends MboSet
{
	/**
	 * Only hands the server interface on to MboSet.
	 */
	public SKDPropertySet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Returns a new SKDProperty tied to the given set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SKDProperty(ms);
	}
}
