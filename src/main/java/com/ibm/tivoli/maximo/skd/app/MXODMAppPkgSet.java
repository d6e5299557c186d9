/*
 * Mbo set whose members are all created as MXODMAppPkg records by its factory method.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of optimisation application packages (MXODMAppPkg records).
 */
public class MXODMAppPkgSet extends MboSet
{
	public MXODMAppPkgSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * The set framework calls this to make each member record of the set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new MXODMAppPkg(ms);
	}
}
