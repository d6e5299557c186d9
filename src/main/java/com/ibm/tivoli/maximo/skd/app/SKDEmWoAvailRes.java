package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A resource available for an emergency work order (SKDEMWOAVAILRES row).
 */
public class SKDEmWoAvailRes extends Mbo
{
	public SKDEmWoAvailRes(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
