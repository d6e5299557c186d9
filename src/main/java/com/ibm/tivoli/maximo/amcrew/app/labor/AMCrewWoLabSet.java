package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The crew labor rows of a labor entry by crew (AMCREWWOLAB, non-persistent).
 */
public class AMCrewWoLabSet extends NonPersistentMboSet implements AMCrewWoLabSetRemote
{
	public AMCrewWoLabSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AMCrewWoLab(ms);
	}
}
