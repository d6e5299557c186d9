/*
 * Mbo set whose members are all created as MXODMApp records by its factory method.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of optimisation applications (MXODMApp records).
 */
public class MXODMAppSet extends MboSet
{
	public MXODMAppSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * The set framework calls this to make each member record of the set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MXODMApp(ms);
	}
}
