package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the labor positions of a crew (AMCREWLABPOS).
 */
public interface AMCrewLabPosSetRemote extends MboSetRemote
{
	public MboRemote findByKeyValue(String attribute, String value) throws MXException, RemoteException;
}
