/*
 * Persistent MboSet over the common OSLC property rows, whose only behaviour is to build each row
 * as an OslcCommonProperties.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The common OSLC properties (OSLCCOMMONPROPS) that attribute maps offer.
 */
public class OslcCommonPropertiesSet extends MboSet
{
	public OslcCommonPropertiesSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		// Called by the set for every row it fetches or adds.
		return new OslcCommonProperties(ms);
	}
}
