package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The crew tool rows of a labor entry by crew (AMCREWWOTL, non-persistent).
 */
public class AMCrewWoTlSet extends NonPersistentMboSet implements AMCrewWoTlSetRemote
{
	public AMCrewWoTlSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AMCrewWoTl(ms);
	}
}
