package com.ibm.tivoli.maximo.skd.service;

import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * The base of the scheduler's reservation data managers, one per SKDRESERVATION object (e.g. PM
 * job labor, rotating tools): the scheduler service creates one for a project, then calls it to
 * write the project's SKDRESERVATION rows and to fill the loads of the model's reservations.
 */
public abstract class AbstractReservationDataManager
{
	private MboRemote projectMbo;
	private UserInfo userInfo;
	private MXLogger sqlLogger = MXLoggerFactory.getLogger("maximo.sql.SCHEDULER");

	/** Binds the manager to the project (an SKDPROJECT record). */
	public void init(MboRemote projectMbo) throws RemoteException
	{
		this.projectMbo = projectMbo;
		this.userInfo = projectMbo.getUserInfo();
	}

	public MboRemote getProjectMbo()
	{
		return projectMbo;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	public MXLogger getSqlLogger()
	{
		return sqlLogger;
	}

	/** Writes the project's SKDRESERVATION rows of this manager's object. */
	public abstract void populateReservations(HashMap<String, ArrayList<String>> refObjActQueryList,
			HashMap<String, ArrayList<String>> refObjResQueryList) throws SchedulerException;

	/** The number of reservations populateReservations would add. */
	public abstract int reservationRecordCount(HashMap<String, ArrayList<String>> refObjActQueryList,
			HashMap<String, ArrayList<String>> refObjResQueryList) throws SchedulerException;

	/** Fills the reservation's load from its record. */
	public abstract void loadReservation(MXReservation reservation, String objectName, MboRemote mboObject) throws SchedulerException;
}
