/*
 * Builds AMCREWLABOR rows as AMCrewLabor objects.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of crew labor (AMCREWLABOR).
 */
public class AMCrewLaborSet extends MboSet
{
	public AMCrewLaborSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Each row read or added is created here, so every row gets the validate flags and
		// findAvailableTime.
		return new AMCrewLabor(ms);
	}
}
