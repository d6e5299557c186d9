/*
 * A record set whose member objects are each created as SKDProjectShifts.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of shifts of projects (SKDProjectShifts records).
 */
public class SKDProjectShiftsSet extends MboSet
{
	public SKDProjectShiftsSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Each call returns a new SKDProjectShifts bound to the given set, never a shared instance.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SKDProjectShifts(ms);
	}
}
