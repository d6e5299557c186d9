/*
 * Collection for non-persistent DailyCrewReassign rows. getMboInstance makes each row created here
 * a DailyCrewReassign, so its add defaults apply.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class DailyCrewReassignSet extends NonPersistentMboSet implements DailyCrewReassignSetRemote{

	public DailyCrewReassignSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new DailyCrewReassign(ms);
	}
}
