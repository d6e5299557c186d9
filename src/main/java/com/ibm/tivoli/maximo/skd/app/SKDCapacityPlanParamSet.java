/*
 * Mbo set whose members are all created as SKDCapacityPlanParam records by its factory method.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of capacity-planning parameter records (SKDCapacityPlanParam records).
 */
public class SKDCapacityPlanParamSet extends MboSet
{
	public SKDCapacityPlanParamSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * The set framework calls this to make each member record of the set.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SKDCapacityPlanParam(ms);
	}
}
