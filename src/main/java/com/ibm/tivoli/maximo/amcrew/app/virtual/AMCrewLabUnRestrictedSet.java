/*
 * Collection for non-persistent AMCrewLabUnRestricted rows. The framework calls getMboInstance for
 * each new row, so every row this set creates is an AMCrewLabUnRestricted bound to it.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class AMCrewLabUnRestrictedSet extends NonPersistentMboSet implements AMCrewLabUnRestrictedSetRemote{

	public AMCrewLabUnRestrictedSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AMCrewLabUnRestricted(ms);
	}
}
