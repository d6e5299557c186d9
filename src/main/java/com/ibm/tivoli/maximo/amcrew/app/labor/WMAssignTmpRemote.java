package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote interface of an assignment row of a labor entry by crew (WMASSIGNTMP).
 */
public interface WMAssignTmpRemote extends MboRemote
{
	public void setActualDuration() throws RemoteException, MXException;

	public void setEstimateDuration() throws RemoteException, MXException;

	public Date validateDateTime(Date date, Date time) throws MXException, RemoteException;
}
