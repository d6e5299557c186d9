/*
 * Holds the non-persistent header record for reassigning crew labor and tools for a shift. add
 * fills its org, the current time, and the current shift's start and end. It also sets the crew of
 * the signed-in user's active labor assignment, when one exists, and locks it. The dialog ID
 * stored here is read by tool rows owned by this record to decide which dates they get.
 * checkForLaborAlreadyAssigned rejects effective dates before the shift start unless an existing
 * crew labor assignment covers them.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.app.signature.SignatureServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DailyCrewReassign extends NonPersistentMbo implements DailyCrewReassignRemote {
	
	/**
	 * Set by callers through setDialogID; stays null until then.
	 */
	private String dialogID = null;
	
	
	public DailyCrewReassign(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * orgid must be set before getCrewForUser runs, because that query binds this row's own orgid.
	 */
	public void add() throws MXException, RemoteException{
		MboRemote owner = getOwner();
		UserInfo user = getUserInfo();
		String orgID = getInsertOrganization();
		if (owner != null){
			orgID = owner.getString("orgid");
		}
		setValue("orgid", orgID , 11L);
		// currentdate records the moment of the add. Tool rows use it later to find the shift.
		setValue("currentdate", Calendar.getInstance().getTime(), 11L);
		setValue("selecteddate", getCurrentShiftStartDate(), NOACCESSCHECK);
		setValue("enddate", getCurrentShiftEndDate(), 11L);
		// A null crew leaves amcrew empty and editable.
		String crew = getCrewForUser(user, orgID);
		if (crew != null){
			setValue("amcrew", crew, NOACCESSCHECK);
			getMboValue("amcrew").setReadOnly(true);
		}
		// Defaults the dialog choices to adding labor temporarily.
		setValue("addreprem", "ADD", 11L);
		setValue("permtemp", "TEMPORARILY", 11L);
		setValue("labortool", "LABOR", 11L);
	}

	/**
	 * Uses the first WORKPERIOD of this row's crew, with no filter by day, and moves the current
	 * time to that period's start hour in the same AM/PM half. Example: a start of 19:00 at 20:15
	 * gives 19:00:00.000. With no crew or no period, it returns the current time unchanged.
	 */
	public Date getCurrentShiftStartDate() throws MXException, RemoteException{
	    Date currentdate = Calendar.getInstance().getTime();
	    GregorianCalendar g = new GregorianCalendar();
	    GregorianCalendar t = new GregorianCalendar();
	    
	    MboRemote amCrew = getMboSet("AMCREW").getMbo(0);
	    if (amCrew == null)
	        return currentdate;
	    MboRemote workPeriod = amCrew.getMboSet("WORKPERIOD").getMbo(0);
	    
	    if (workPeriod == null)
	        return currentdate;
	    Date startTime = workPeriod.getDate("starttime");
	
	    g.setTime(currentdate);
	    t.setTime(startTime);
	    
	    int hour = t.get(GregorianCalendar.HOUR_OF_DAY);
	    if(g.get(GregorianCalendar.HOUR_OF_DAY) >= 12) hour -= 12;
	    g.set(GregorianCalendar.HOUR, hour);
	    g.set(GregorianCalendar.MINUTE, 0);
	    g.set(GregorianCalendar.SECOND,0);
	    g.set(GregorianCalendar.MILLISECOND,0);
	    return g.getTime();
	}



	
	/**
	 * Same steps as getCurrentShiftStartDate but uses the period's endtime, e.g. an end of 15:00
	 * at 09:00 gives 15:00:00.000 that day.
	 */
	public Date getCurrentShiftEndDate() throws MXException, RemoteException{
	    Date currentdate = Calendar.getInstance().getTime();
	    GregorianCalendar g = new GregorianCalendar();
	    GregorianCalendar t = new GregorianCalendar();
	    
	    MboRemote amCrew = getMboSet("AMCREW").getMbo(0);
	    if (amCrew == null)
	        return currentdate;
	    MboRemote workPeriod = amCrew.getMboSet("WORKPERIOD").getMbo(0);
	    
	    if (workPeriod == null)
	        return currentdate;
	    Date endTime = workPeriod.getDate("endtime");
	
	    g.setTime(currentdate);
	    t.setTime(endTime);
	    
	    int hour = t.get(GregorianCalendar.HOUR_OF_DAY);
	    if(g.get(GregorianCalendar.HOUR_OF_DAY) >= 12) hour -= 12;
	    g.set(GregorianCalendar.HOUR, hour);
	    g.set(GregorianCalendar.MINUTE, 0);
	    g.set(GregorianCalendar.SECOND,0);
	    g.set(GregorianCalendar.MILLISECOND,0);
	    return g.getTime();
	}

	/**
	 * Returns null when the signature service finds no labor record for the user in this org, or
	 * when no crew labor row matches.
	 */
	private String getCrewForUser(UserInfo user, String orgID) throws MXException, RemoteException{
	    String crew = null;
		SignatureServiceRemote sigService = (SignatureServiceRemote)MXServer.getMXServer().lookup("SIGNATURE");
		MboRemote laborMbo = sigService.getLaborForUserAndOrg(user.getUserName(), orgID, user);
		if (laborMbo != null){
			String laborCode = laborMbo.getString("laborcode");
			
		    java.util.Date sysDate = MXServer.getMXServer().getDate( this.getClientLocale(), this.getClientTimeZone());
		    
		    // Matches the user's assignments in active crews of this org whose effective window
		    // holds the server date: between effectivedate and enddate when enddate is set,
		    // otherwise on or after effectivedate.
		    SqlFormat sqlf =
		        new SqlFormat( this, "laborcode=:1 and orgid=:2 and amcrew in (select amcrew from amcrew where orgid=:2 and status in (select value from synonymdomain where domainid='CREWSTATUS' and maxvalue='ACTIVE')) "
		                + " and ((enddate is not null and :3 between effectivedate and enddate) or (enddate is null and effectivedate<=:3))");

		    sqlf.setObject( 1, "LABTRANS", "LABORCODE", laborCode );
		    sqlf.setObject( 2, "LABTRANS", "ORGID", getString("orgid") );
		    sqlf.setTimestamp( 3, sysDate );
		    MboSetRemote amCrewLaborSet = this.getMboSet( "$getCrewLabor", "AMCREWLABOR", sqlf.format() );
		    if (!amCrewLaborSet.isEmpty()){
		    	// With several matching rows, the crew of the first row is used.
		    	return amCrewLaborSet.getMbo(0).getString("amcrew");
		    }
		}
		return crew;   
	}
	
	/**
	 * Must be called before tool rows are added under this record, because their add reads the ID.
	 */
	public void setDialogID(String currentDialogID) throws MXException, RemoteException {
			this.dialogID = currentDialogID;

	}
	
	
	public String getDialogID() throws MXException, RemoteException {
		return dialogID;
	}

    public void checkForLaborAlreadyAssigned(String laborCode, Date specifiedEffectiveDate) throws MXException, RemoteException {
        // Dates before the current shift start are checked against existing crew labor assignments
        Date currentDate = getCurrentShiftStartDate();
        // Dates at or after the shift start pass without a query.
        if (specifiedEffectiveDate.before(currentDate)){
            SqlFormat sqlf =
                new SqlFormat( getUserInfo(),
                               "laborcode=:1 and " +
                               "(enddate is not null and " +
                               "((effectivedate = :2) or (effectivedate<=:2 and enddate>=:2)))" );
            sqlf.setObject( 1, "AMCREWLABOR", "LABORCODE", laborCode );
            sqlf.setTimestamp( 2, specifiedEffectiveDate );
            MboSetRemote amCrewLaborSet = this.getMboSet( "$amcrewlabor", "AMCREWLABOR", sqlf.format() );
            // Passes only if some assignment of this labor code has an end date and covers the
            // given instant.
            if (amCrewLaborSet.isEmpty()){
                throw new MXApplicationException("amcrew", "changeeffectivedate");
            }
        }
    }
}
