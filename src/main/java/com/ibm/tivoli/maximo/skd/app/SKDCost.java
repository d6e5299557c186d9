/*
 * Cost record with no behavior beyond the base record class.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class SKDCost extends Mbo implements SKDCostRemote
{
	public SKDCost(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
