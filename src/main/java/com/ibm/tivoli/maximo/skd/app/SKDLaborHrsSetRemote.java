package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the SKDLABORHRS set: rebuilds a project's planned and available hours.
 */
public interface SKDLaborHrsSetRemote extends MboSetRemote
{
	public void populate(String startWeekDay, long SKDProjectId) throws Exception, RemoteException;
}
