package com.ibm.tivoli.maximo.fwm.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * The labor-by-crew entry of a work order (LABORBYCREW): start and finish date and time, the
 * regular hours they span, the task and the transaction type.
 */
public class LaborByCrew extends NonPersistentMbo implements LaborByCrewRemote
{
	public LaborByCrew(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
