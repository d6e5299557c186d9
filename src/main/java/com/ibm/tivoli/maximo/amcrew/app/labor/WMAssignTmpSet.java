/*
 * Keeps a labor entry's crew assignment rows in a non-persistent set of WMAssignTmp objects.
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The assignment rows of a labor entry by crew (WMASSIGNTMP, non-persistent).
 */
public class WMAssignTmpSet extends NonPersistentMboSet implements WMAssignTmpSetRemote
{
	public WMAssignTmpSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Each row the set adds is created here, so its behavior comes from WMAssignTmp.
		return new WMAssignTmp(ms);
	}
}
