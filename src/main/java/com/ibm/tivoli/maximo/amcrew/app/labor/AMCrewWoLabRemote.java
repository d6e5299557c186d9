package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote interface of a crew labor row of a labor entry by crew (AMCREWWOLAB).
 */
public interface AMCrewWoLabRemote extends MboRemote
{
	public boolean exceedsActDuration(double totalacthrs, double totalreghrs, double totalprempayhrs) throws MXException, RemoteException;

	public boolean actDurationExceeds(double totalacthrs, double totalreghrs, double totalprempayhrs) throws MXException, RemoteException;
}
