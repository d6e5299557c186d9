package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The tool sequences of a crew (AMCREWTOOLSQ).
 */
public class AMCrewToolSqSet extends MboSet implements AMCrewToolSqSetRemote
{
	public AMCrewToolSqSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AMCrewToolSq(ms);
	}

	/** The first row of the set, not marked deleted, whose attribute has the value; else null. */
	public MboRemote findByKeyValue(String attribute, String value) throws MXException, RemoteException
	{
		return AMCrewQualSet.find(this, attribute, value);
	}
}
