package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the tool sequences of a crew (AMCREWTOOLSQ).
 */
public interface AMCrewToolSqSetRemote extends MboSetRemote
{
	public MboRemote findByKeyValue(String attribute, String value) throws MXException, RemoteException;
}
