/*
 * Declares the remote contract of the optimization service: calls that forward deployment and
 * optimization runs to the ODME-side service, and calls that keep each scheduling project's run
 * record, its message text and the mbo listening for updates.
 */
package com.ibm.tivoli.maximo.optimization.service;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface OptimizationServiceRemote extends AppServiceRemote {

	// Statuses for SKDODMERUN records.
	public static final String PROCESSING = "PROCESSING";
	/**
	 * PROCESSED, FAILED and ABORTED count as finished; ODMEclearCompleted deletes run records in
	 * these statuses.
	 */
	public static final String PROCESSED = "PROCESSED";
	public static final String FAILED = "FAILED";
	public static final String ABORTED = "ABORTED";


	public abstract void deployOptimizationApp(String odmApplicationName, ODMAppDeployInfo appDeployInfo, UserInfo userInfo) throws RemoteException, MXException;

	public abstract boolean runOptimization(UserInfo userInfo, String odmApplicationName, OptimizationInputProcessParameters inputProcessParameters, OptimizationOutputProcessParameters outputProcessParameters) throws RemoteException, MXException;


	public abstract void listenToODMERun(MboRemote listenerMbo, boolean listen, long skdProjectId) throws MXException, RemoteException;

	public abstract boolean ODMEIsRunning(long skdProjectId) throws MXException, RemoteException;

	public abstract void startSKDODMERUN(long skdProjectId, String user, String status) throws MXException, RemoteException;

	public abstract void finishSKDODMERUN(long skdProjectId, String status) throws MXException, RemoteException;

	/**
	 * With key true, message is looked up as a message key; otherwise it is used as text. A date
	 * is appended and the line goes before earlier messages.
	 */
	public abstract void ODMEaddRunMsg(long skdProjectId, UserInfo userInfo, String message, boolean key) throws MXException, RemoteException;

	public abstract void ODMEclearRunMsg(long skdProjectId) throws MXException, RemoteException;

	public abstract void ODMEclearCompleted() throws MXException, RemoteException;

}
