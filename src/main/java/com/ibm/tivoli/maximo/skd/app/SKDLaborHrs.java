/*
 * Record class with no behavior of its own; all of it comes from Mbo.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class SKDLaborHrs extends Mbo implements SKDLaborHrsRemote
{
	public SKDLaborHrs(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
