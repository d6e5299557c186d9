/*
 * Builds the rows of an AMCREW set as AMCrew objects.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of crews (AMCREW).
 */
public class AMCrewSet extends MboSet
{
	public AMCrewSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Each row read or added is created here, so its behavior comes from AMCrew.
		return new AMCrew(ms);
	}
}
