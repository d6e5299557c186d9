/*
 * Builds non-persistent tool-assignment rows for a crew and fills their dates from the owning
 * record when a row is added. add copies org and crew from the owner. Under a DAILYCREWREASSIGN
 * owner, it derives effective, end and return dates from the crew's work period for the owner's
 * current date, and the owner's dialog ID decides which of these are set. checkRequiredTools looks
 * up the crew's required-tool rows and asks the user before it rewrites the tool sequence. Three
 * match values are kept on each row for callers to use through the remote interface.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class AMCrewToolUnRestricted extends NonPersistentMbo implements AMCrewToolUnRestrictedRemote
{  
    public AMCrewToolUnRestricted(MboSet ms) throws RemoteException
	{
		 super(ms);
	}
    /**
     * Per-row match state; nothing in this class reads these three fields except their own
     * accessors.
     */
    private boolean toolSeqMatched = false;
    private boolean toolItemNumMatched = false;
    private String toolItemNumMatchedSequence = null;
	/**
	 * With no owner, nothing is set and the row keeps its defaults. setDialogID must already have
	 * been called on a DAILYCREWREASSIGN owner, because its dialog ID is compared with equals.
	 */
	public void add() throws MXException, RemoteException
	{   
	    // Stays "now" unless the owner supplies a shift start.
	    Date effectiveDate = Calendar.getInstance().getTime();
	    MboRemote owner = getOwner();
	    if (owner != null){
		    setValue("orgid", owner.getString("orgid"), 11L);
		    setValue("amcrew", owner.getString("amcrew"), 11L);
		    if (owner.isBasedOn("DAILYCREWREASSIGN")){
		        Date currentDate = owner.getDate("currentdate");
		        // The shift start comes from the crew's work period on the owner's currentdate, so
		        // every date below is anchored to that shift rather than to the clock.
		        effectiveDate = getCurrentShiftStartDate(currentDate);
		        String dialogID = ((DailyCrewReassign)owner).getDialogID();
		        // Permanent removal ends the assignment one minute before the shift starts, e.g. a
		        // 07:00 start gives an end date of 06:59.
		        if (dialogID.equals("rempermtool")){
		            setValue("enddate", getEffectiveDateTimeMinus(effectiveDate), 11L);
		        } else if (dialogID.equals("remtemptool")){
		            setValue("enddate", effectiveDate, 11L);
		            setValue("returndate", getReturnDate(effectiveDate), 11L);
		        } else {
		            setValue("effectivedate", effectiveDate, 11L);
		            // Adding a permanent tool leaves the end date open; any other dialog ends the
		            // assignment at the shift end.
		            if (!dialogID.equals("addpermtool")){
		               setValue("enddate", getCurrentShiftEndate(currentDate), 11L);
		            }
		        }
		        // The target asset is locked for every row added under a DAILYCREWREASSIGN owner,
		        // whichever dialog is active.
		        getMboValue("toassetnum").setReadOnly(true);
		    } else {
				if (owner instanceof AMCrewRemote){
					
					// Any other crew owner supplies its own shift start for the current time.
					Date currentDate = ((AMCrewRemote)owner).getCurrentShiftStartDate(effectiveDate);
					setValue("effectivedate", currentDate, 11L);	
				}else {
					setValue("effectivedate", effectiveDate, 11L);	
				}	
  		    }
	    }
	}
	
	/**
	 * Queries AMCREWTOOLSQ for rows in this org and crew that match either the tool sequence or
	 * the item number. The user is prompted only when the first row returned matches both values,
	 * ignoring case.
	 */
	public void checkRequiredTools() throws RemoteException, MXException{
	    String amcrew = getString("amcrew");
	    String toolseq = getString("toolseq");
	    String itemnum = getString("itemnum");
	    SqlFormat sqlf = new SqlFormat("orgid=:1 and amcrew=:2 and (toolseq=:3 or itemnum=:4)");
	    sqlf.setObject(1,"AMCREWTOOLSQ","ORGID", getString("orgid"));
	    sqlf.setObject(2,"AMCREWTOOLSQ","amcrew", amcrew);
	    sqlf.setObject(3,"AMCREWTOOLSQ","toolseq", toolseq);
	    sqlf.setObject(4,"AMCREWTOOLSQ","itemnum", itemnum);
	    // The relationship name joins crew and sequence, so each crew/sequence pair gets its own
	    // named set on this row.
	    MboSet requiredToolSet = (MboSet)getMboSet(amcrew + toolseq, "AMCREWTOOLSQ", sqlf.format());
	    requiredToolSet.setFlag(READONLY, true);
	    Mbo requiredTool = null;
	    // Only the first row is checked. A row that matches on just one of the two values does not
	    // trigger the prompt.
	    if ((requiredTool = (Mbo)requiredToolSet.getMbo(0)) != null
	            && toolseq.equalsIgnoreCase(requiredTool.getString("toolseq")) && itemnum.equalsIgnoreCase(requiredTool.getString("itemnum"))){
	        int userInput = MXApplicationYesNoCancelException.getUserInput("secondrequirementfortool", MXServer.getMXServer(), getUserInfo());
	        switch (userInput){
	        // When the answer is 16, toolseq is overwritten with the stored value, which can
	        // differ from the entered one only in case. Any other answer leaves the row unchanged.
	        case 16:
	            setValue("toolseq",  requiredTool.getString("toolseq"), 11L);
	            break;
	        default:
	            break;
	        }
	    } 
	    // The lookup set is closed on both paths, whether or not the prompt ran.
	    requiredToolSet.close();
	}

	public void setToolSeqMatched(boolean matched){
	    toolSeqMatched = matched;
	}
	
	public boolean getToolSeqMatched(){
	    return toolSeqMatched;
	}
	
	public void setToolItemNumMatched(boolean matched){
	    toolItemNumMatched = matched;
	}
	
	public boolean getToolItemNumMatched(){
	    return toolItemNumMatched;
	}


    /**
	 * @param sequence The toolItemNumMatchedSequence to set.
	 */
	public void setToolItemNumMatchedSequence(String sequence) {
		this.toolItemNumMatchedSequence = sequence;
	}
	/**
	 * @return Returns the toolItemNumMatchedSequence.
	 */
	public String getToolItemNumMatchedSequence() {
		return toolItemNumMatchedSequence;
	}

    /**
     * Looks up the first WORKPERIOD row of the owner's crew dated on effectiveDate and moves the
     * given date to that period's start hour, with minutes and below zeroed. Without a matching
     * period, the given date is returned as is, or "now" if none was given. The owner and its
     * AMCREW row must exist.
     */
    public Date getCurrentShiftStartDate(Date effectiveDate) throws MXException, RemoteException{
        MboRemote owner = getOwner();
        Date currentdate = Calendar.getInstance().getTime();
        if(effectiveDate != null )currentdate = effectiveDate;
        GregorianCalendar g = new GregorianCalendar();
        GregorianCalendar t = new GregorianCalendar();
               
        MboRemote amCrew = owner.getMboSet("AMCREW").getMbo(0);
        
        MboSetRemote wpSet = amCrew.getMboSet("WORKPERIOD");
        
        
        // Restricts the work periods to the requested day before the set is re-read by reset.
        String sql =  "WORKDATE = :1";
        SqlFormat sqf = new SqlFormat(sql);
        sqf.setDate(1, effectiveDate);
        
        wpSet.setWhere(sqf.format());
        wpSet.reset();
        MboRemote workPeriod = wpSet.getMbo(0);

        if (workPeriod == null)
            return currentdate;
        Date startTime = workPeriod.getDate("starttime");

        g.setTime(currentdate);
        t.setTime(startTime);
        
        // HOUR is the 12-hour field and keeps the date's AM/PM half, so 12 is subtracted in the
        // afternoon. Example: a start of 19:00 and a date at 20:15 give hour 7, which becomes
        // 19:00:00.000; a start of 07:00 and a date at 09:30 give 07:00:00.000.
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
     * and a date at 14:10 give 15:00:00.000 that day.
     */
    public Date getCurrentShiftEndate(Date endDate) throws MXException, RemoteException{
        MboRemote owner = getOwner();
        Date currentdate = Calendar.getInstance().getTime();
        if(endDate != null )currentdate = endDate;
        GregorianCalendar g = new GregorianCalendar();
        GregorianCalendar t = new GregorianCalendar();
               
        MboRemote amCrew = owner.getMboSet("AMCREW").getMbo(0);
        
        MboSetRemote wpSet = amCrew.getMboSet("WORKPERIOD");
        
        
        String sql =  "WORKDATE = :1";
        SqlFormat sqf = new SqlFormat(sql);
        sqf.setDate(1, endDate);
        
        wpSet.setWhere(sqf.format());
        wpSet.reset();
        MboRemote workPeriod = wpSet.getMbo(0);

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
	 * Gives the instant one minute earlier, e.g. 07:00 becomes 06:59, so a removed assignment ends
	 * before the shift begins.
	 */
	private Date getEffectiveDateTimeMinus(java.util.Date effectivedate)	throws MXException, RemoteException
	{
		GregorianCalendar calendar = new GregorianCalendar();
 		calendar.setTime(effectivedate);
 		calendar.add(java.util.Calendar.MINUTE, -1);
 		effectivedate = calendar.getTime(); 

 		return effectivedate;
	}

	/**
	 * Adds 24 hours on the calendar, e.g. 07:00 on one day becomes 07:00 the next.
	 */
	private Date getReturnDate(java.util.Date effectivedate)	throws MXException, RemoteException
	{ 
		GregorianCalendar calendar = new GregorianCalendar();
 		calendar.setTime(effectivedate);
 		calendar.add(java.util.Calendar.HOUR, +24);
 		effectivedate = calendar.getTime(); 

 		return effectivedate;
	
	}

	private Date getEndDateTimePlus(java.util.Date enddate) throws MXException,	RemoteException
	{ 	
		GregorianCalendar calendar = new GregorianCalendar();
 		calendar.setTime(enddate);
 		calendar.add(GregorianCalendar.MINUTE, 1);
 		enddate = calendar.getTime();

 		return enddate;
	}
}
