/*
 * Creates an OSLCBusResource for each record and, after each successful commit, reloads the bus
 * cache by its name so later requests read the saved definitions.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OSLCBusResourceSet extends MboSet
{
	public OSLCBusResourceSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new OSLCBusResource(ms);
	}

	@Override
	public void commit() throws MXException, RemoteException 
	{
		super.commit();
		// Runs after super.commit, so a failed commit throws before any reload happens.
		MXServer.getMXServer().reloadMaximoCache(BusCache.getInstance().getName(), true);
	}
}
