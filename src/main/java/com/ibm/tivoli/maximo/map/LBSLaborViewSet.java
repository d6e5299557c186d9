/*
 * Builds the set for the labor GPS view, creating each of its records as an LBSLaborView.
 */
package com.ibm.tivoli.maximo.map;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of the labor GPS view (LBSLABORVIEW).
 */
public class LBSLaborViewSet extends MboSet
{
	public LBSLaborViewSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	/**
	 * This factory is the one place the set creates its records, which ties every record of the
	 * set to LBSLaborView.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new LBSLaborView(ms);
	}
}
