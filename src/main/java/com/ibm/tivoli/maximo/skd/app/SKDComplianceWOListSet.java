package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of work orders of schedule compliance (SKDComplianceWOList records).
 */
public class SKDComplianceWOListSet extends MboSet
{
	public SKDComplianceWOListSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new SKDComplianceWOList(ms);
	}
}
