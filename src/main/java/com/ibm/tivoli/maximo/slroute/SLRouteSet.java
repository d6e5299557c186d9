/*
 * Creates SLRoute rows in this set, one for each calendar day in a range. addRoutes steps a day at
 * a time from start to end, inclusive, and calls addRoute for each day. addRoute copies the
 * resource key, organization, date and any start and end locations onto a newly added row. The
 * rows are only added to the set, and nothing here saves them.
 */
package com.ibm.tivoli.maximo.slroute;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.location.LocationRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SLRouteSet extends MboSet implements SLRouteSetRemote 
{
	public SLRouteSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}

	/**
	 * Makes each row this set adds or fetches an SLRoute.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new SLRoute(ms);
	}

	public int addRoutes(MboRemote resource, LocationRemote startLoc, LocationRemote endLoc, Date start, Date end) throws MXException, RemoteException
	{
		// Both calendars use the client time zone and locale, so day steps follow the client's
		// calendar days.
		GregorianCalendar startCal = new GregorianCalendar( getClientTimeZone(),getClientLocale()); startCal.setTime(start);
		GregorianCalendar endCal = new GregorianCalendar(getClientTimeZone(),getClientLocale()); endCal.setTime(end);
		
		int totalCreated = 0;
		// today is the same object as startCal, so the loop advances startCal itself.
		GregorianCalendar today = startCal;
		
		// The end is inclusive: start Mon 08:00 and end Wed 08:00 gives Mon, Tue and Wed, so 3. An
		// end of Wed 07:00 gives 2, and an end before the start gives 0.
		while (today.before(endCal) || today.equals(endCal))
		{
			addRoute( resource, startLoc, endLoc, today );
			totalCreated++;
			// Adding one DATE keeps the time of day of the start.
			today.add( GregorianCalendar.DATE, 1 );
		}
		return totalCreated;
	}

	public SLRouteRemote addRoute(MboRemote resource, LocationRemote startLoc, LocationRemote endLoc, GregorianCalendar routeDate) throws MXException, RemoteException
	{
    	// A LABOR-based resource fills laborcode and any other fills amcrew, with the value read
    	// from the resource under that same name.
    	String attribute = resource.isBasedOn("LABOR") ? LABORCODE : AMCREW;
    	SLRouteRemote slroute = (SLRouteRemote) this.add();
 
    	
    	// Values are written without access checks, validation or field actions.
    	slroute.setValue(attribute, resource.getString(attribute),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_OR_ACTION);
        slroute.setValue("orgid", resource.getString("orgid"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_OR_ACTION);
        slroute.setValue("slroutedate", routeDate.getTime(), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_OR_ACTION);
        // A null location leaves that end's location and site fields unset.
        if(startLoc!=null)
        {
        	slroute.setValue("startlocation", startLoc.getString("location"),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_OR_ACTION); 
        	slroute.setValue("startlocsiteid", startLoc.getString("siteid"),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_OR_ACTION);
        }
        
        if(endLoc!=null)
        {        	
        	slroute.setValue("endlocation", endLoc.getString("location"),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_OR_ACTION);
        	slroute.setValue("endlocsiteid", endLoc.getString("siteid"),MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_OR_ACTION);
        }
            
        return slroute;
		
		
	}

}
