/*
 * Declares the remote contract for route scheduling, built on the app-service and dispatch-applet
 * property interfaces. Callers get crew or labor assignment sets for a date window, route sets,
 * and Gantt models. They can also maintain travel times and clear cached data. The model-building
 * methods take a caller-supplied SLRouteServiceCache, so one cache can be shared across several
 * calls.
 */
package com.ibm.tivoli.maximo.slroute;

import com.ibm.tivoli.maximo.skd.model.DispatchAppletProperties;

import ilog.views.gantt.IlvGanttModel;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.app.workorder.AssignmentRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppServiceRemote;
import psdi.util.MXException;

public interface SLRouteServiceRemote extends AppServiceRemote, DispatchAppletProperties
{
	public int createSLRBasedOnSKDProject(MboRemote skdProject)	throws MXException, RemoteException;

	/**
	 * Crew and labor lookups have the same shape: organization, user context, a start and end
	 * date, and one resource key (assetNum for crews, laborCode for labor).
	 */
	public MboSetRemote getCrewAssignments(String orgId, UserInfo ui, Date startDate, Date endDate, String assetNum) throws MXException, RemoteException;
	
	public MboSetRemote getLaborAssignments(String orgId, UserInfo ui, Date startDate, Date endDate, String laborCode) throws MXException, RemoteException;
	
	public SLRouteSetRemote getSLRouteSet(SLRouteRemote slroute) throws RemoteException, MXException;
	
	public SLRouteSetRemote getSLRouteSetFromSelection(SLRouteRemote slroute) throws RemoteException,MXException;
	
	public int applyRoutes(MboRemote mbo) throws MXException, RemoteException;

	/**
	 * The date arrives as the string gxdate rather than a Date.
	 */
	public IlvGanttModel getModel(UserInfo ui, String gxdate, boolean includeAssignments, SLRouteServiceCache slrServiceCache)
		throws MXException, RemoteException;

	/**
	 * A travel time is keyed by origin organization, destination site, from and to location and a
	 * matrix type.
	 */
	public void updateTravelTime(String fromorgid, String tositeid,
			String fromLocation, String toLocation, String matrixType,
			Double travelTime,
			UserInfo userInfo)
			throws RemoteException, MXException;

	public void clearSLRTravelTimeData(AssignmentRemote assignment) 
			throws RemoteException, MXException;
	
	public IlvGanttModel getModelForResource(UserInfo ui, String gxdate, 
			String resourcePrefix, String resourceId, 
			SLRouteServiceCache slrServiceCache)
		throws MXException, RemoteException;

	List<MboSetRemote> getSKDProjectResources(MboRemote skdProject,
			boolean includeAssignments, SLRouteServiceCache slrServiceCache) throws MXException,
			RemoteException;
	
	/**
	 * Clear all static data caches
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void clearStaticDataCaches() throws MXException, RemoteException;
}
