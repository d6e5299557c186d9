/*
 * Remote contract for the scheduler project set: string constants naming scheduler objects and
 * queries, plus the baseline and default-scenario id accessors.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface SKDProjectSetRemote extends MboSetRemote
{
	/**
	 * The value of each constant is the same as its own name.
	 */
	public final static String SKDACTQUERY = "SKDACTQUERY";
	public final static String SKDRESQUERY = "SKDRESQUERY";
	public final static String SKDACTIVITY = "SKDACTIVITY";
	public final static String SKDCONSTRAINT = "SKDCONSTRAINT";
	public final static String SKDRESERVATION = "SKDRESERVATION";
	public final static String SKDRESOURCE = "SKDRESOURCE";
	public final static String SKDQUERY = "SKDQUERY";
	public final static String SKDUSERPROP = "SKDUSERPROP";
	public final static String SKDLABORQUERY = "SKDLABORQUERY";
	public final static String SKDPROJECTSHIFTS = "SKDPROJECTSHIFTS";
	
	/**
	 * The baseline id is a plain get and set pair, while the default scenario id is looked up from
	 * a project name.
	 */
	public long getBaseLineUniqueId() throws RemoteException, MXException;
	
	public long getDefaultScenarioUniqueId(String SKDProjectName) throws RemoteException, MXException;
	
	public void setBaseLineUniqueId(long currentBaseLineId) throws RemoteException, MXException;
}
