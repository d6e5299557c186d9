package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the SKDCOST set: rebuilds a project's cost rows.
 */
public interface SKDCostSetRemote extends MboSetRemote
{
	public void populate(String startWeekDay, long SKDProjectId) throws MXException, RemoteException;
}
