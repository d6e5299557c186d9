/*
 * A record set whose member objects are each created as SKDQuery.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of scheduler queries (SKDQuery records).
 */
public class SKDQuerySet extends MboSet
{
	public SKDQuerySet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Each call returns a new SKDQuery bound to the given set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SKDQuery(ms);
	}
}
