package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote interface of a labor position of a crew (AMCREWLABPOS).
 */
public interface AMCrewLabPosRemote extends MboRemote
{
	public void deleteAssociatedQuals(String position) throws RemoteException, MXException;
}
