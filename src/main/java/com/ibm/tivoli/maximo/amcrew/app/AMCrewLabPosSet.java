package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The labor positions of a crew (AMCREWLABPOS).
 */
public class AMCrewLabPosSet extends MboSet implements AMCrewLabPosSetRemote
{
	public AMCrewLabPosSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new AMCrewLabPos(ms);
	}

	/** The first row of the set, not marked deleted, whose attribute has the value; else null. */
	public MboRemote findByKeyValue(String attribute, String value) throws MXException, RemoteException
	{
		return AMCrewQualSet.find(this, attribute, value);
	}
}
