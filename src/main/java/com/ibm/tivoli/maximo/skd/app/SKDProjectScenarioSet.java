/*
 * A record set whose member objects are each created as SKDProjectScenario.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of optimisation scenarios of projects (SKDProjectScenario records).
 */
public class SKDProjectScenarioSet extends MboSet
{
	public SKDProjectScenarioSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * Called for each member the set creates, and returns a new SKDProjectScenario tied to the
	 * given set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SKDProjectScenario(ms);
	}
}
