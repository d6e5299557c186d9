/*
 * Remote view of the route set: shares the laborcode, amcrew and slrouteid attribute names and
 * exposes addRoutes, which returns the number of rows added.
 */
package com.ibm.tivoli.maximo.slroute;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.location.LocationRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface SLRouteSetRemote extends MboSetRemote 
{
	static final String LABORCODE = "laborcode";
	static final String AMCREW = "amcrew";
	static final String SLROUTEID = "slrouteid";
	
	int addRoutes(MboRemote resource, LocationRemote startLoc, LocationRemote endLoc, Date start, Date end) throws MXException, RemoteException;
}
