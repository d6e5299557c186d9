package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the qualifications of a crew (AMCREWQUAL).
 */
public interface AMCrewQualSetRemote extends MboSetRemote
{
	public MboRemote findByPosition(String position) throws MXException, RemoteException;

	public MboRemote findByQuantity(int quantity) throws MXException, RemoteException;
}
