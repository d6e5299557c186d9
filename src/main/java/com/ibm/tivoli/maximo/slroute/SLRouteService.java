/*
 * The class adds no state to AppService, and every dispatching call shown hands back a fresh
 * exception from one shared helper. No parameter is ever read, so null, empty or valid arguments
 * all fail the same way, and no call leaves partial data behind.
 */
package com.ibm.tivoli.maximo.slroute;

import ilog.views.gantt.IlvGanttModel;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import psdi.app.workorder.AssignmentRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * The route service SLROUTE: serves the route objects (SLROUTE, whose set makes the daily routes
 * of a labor or crew). Its dispatching members (models, assignments, travel times, routes from a
 * scheduling project) have no caller in the program and refuse with slroute/notsupported.
 */
public class SLRouteService extends AppService implements SLRouteServiceRemote
{
	public SLRouteService(MXServer mxServer) throws RemoteException
	{
		// The server goes on to AppService unchanged; this class has no field of its own to set
		// up.
		super(mxServer);
	}

	/** Nothing is cached. */
	public void clearStaticDataCaches() throws MXException, RemoteException
	{
	}

	/**
	 * A new exception is built on each call, not shared, so every throw carries its own stack
	 * trace; it has the group slroute, the key notsupported and no parameters.
	 */
	private MXException notSupported()
	{
		return new MXSystemException("slroute", "notsupported");
	}

	public int createSLRBasedOnSKDProject(MboRemote skdProject) throws MXException, RemoteException
	{
		// The throw comes before the project is read, so no route is created and no count is
		// returned.
		throw notSupported();
	}

	public MboSetRemote getCrewAssignments(String orgId, UserInfo ui, Date startDate, Date endDate, String assetNum) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public MboSetRemote getLaborAssignments(String orgId, UserInfo ui, Date startDate, Date endDate, String laborCode) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public SLRouteSetRemote getSLRouteSet(SLRouteRemote slroute) throws RemoteException, MXException
	{
		throw notSupported();
	}

	public SLRouteSetRemote getSLRouteSetFromSelection(SLRouteRemote slroute) throws RemoteException, MXException
	{
		throw notSupported();
	}

	public int applyRoutes(MboRemote mbo) throws MXException, RemoteException
	{
		throw notSupported();
	}

	/**
	 * The cache is ignored, so a caller that shares one across getModel, getModelForResource and
	 * getSKDProjectResources gets the same refusal from each.
	 */
	public IlvGanttModel getModel(UserInfo ui, String gxdate, boolean includeAssignments, SLRouteServiceCache slrServiceCache)
			throws MXException, RemoteException
	{
		throw notSupported();
	}

	/**
	 * No travel time is stored or checked, including a null one.
	 */
	public void updateTravelTime(String fromorgid, String tositeid, String fromLocation, String toLocation, String matrixType,
			Double travelTime, UserInfo userInfo) throws RemoteException, MXException
	{
		throw notSupported();
	}

	public void clearSLRTravelTimeData(AssignmentRemote assignment) throws RemoteException, MXException
	{
		throw notSupported();
	}

	public IlvGanttModel getModelForResource(UserInfo ui, String gxdate, String resourcePrefix, String resourceId,
			SLRouteServiceCache slrServiceCache) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public List<MboSetRemote> getSKDProjectResources(MboRemote skdProject, boolean includeAssignments, SLRouteServiceCache slrServiceCache)
			throws MXException, RemoteException
	{
		throw notSupported();
	}
}
