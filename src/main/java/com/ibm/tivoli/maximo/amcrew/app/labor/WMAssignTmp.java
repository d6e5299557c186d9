/*
 * Business object for a temporary crew assignment row owned by a labor entry record. New rows take
 * crew, organization and site from the owner and start with TASKID locked and WONUM editable. The
 * field classes call back into it to derive ESTDUR from the linked work order and ACTDUR from
 * start and end times, and to combine a work date with a time of day.
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class WMAssignTmp extends Mbo implements WMAssignTmpRemote
{

    /**
     * Held only in memory, starting at -1 until setAssignmentID is called.
     */
    private long AssigmentID;

    public WMAssignTmp(MboSet ms) throws RemoteException
    {
        super(ms);
        AssigmentID = -1L;
     
    }

    public long getAssignmentID()
        throws RemoteException, MXException
    {
        return AssigmentID;
    }

    public void setAssignmentID(long id)
        throws RemoteException, MXException
    {
        AssigmentID = id;
    }

    public void init() throws MXException
    {
        super.init();
        // WONUM can only be picked on rows being added; existing rows keep their work order.
        setFieldFlag("WONUM", READONLY, !toBeAdded());
        setFieldFlag("ACTDUR", READONLY, false);

    }

    public void add() throws MXException, RemoteException
    {
        super.add();
        setValue("AMCREW", getOwner().getMboValueData("AMCREW").getData(), 11L);
        setValue("ORGID", getOwner().getMboValueData("ORGID").getData(), 11L);
        setValue("SITEID", getOwner().getMboValueData("SITEID").getData(), 11L);
       
        
        // Task stays locked until a work order is set; the WONUM field class unlocks it.
        setFieldFlag("TASKID", READONLY, true);
    }

    public void setAllReadOny()
        throws MXException
    {
        setFieldFlag("WONUM", READONLY, true);
        setFieldFlag("TASKID", READONLY, true);
        setFieldFlag("ACTDUR", READONLY, false);
    }

    public void setActualDuration() throws RemoteException, MXException
    {
        String duration = "0:00";
        // When either time is missing, ACTDUR is left as it is rather than reset.
        if (!isNull("ENDTIME") && !isNull("STARTTIME"))
        {
            duration = MXFormat.doubleToDuration(getTimeDiff());
            setValue("ACTDUR", duration, NOACCESSCHECK);
        }
    }

    public void setEstimateDuration()
        throws RemoteException, MXException
    {
        // Reads through the WORKORDER relationship; with no match ESTDUR becomes 0:00. The set is
        // closed and cleaned up once read.
        MboSetRemote mboSet = getMboSet("WORKORDER");
        MboRemote mbo = mboSet.moveFirst();
        if (mbo != null)
        {
            setValue("ESTDUR", mbo.getString("ESTDUR"), 11L);
        } else
        {
            setValue("ESTDUR", "0:00", 11L);
        }
        mboSet.close();
        mboSet.cleanup();
    }

    // Hours between start and end time, with the start time moved onto the end date
    private double getTimeDiff() throws MXException, RemoteException{
        
        Date startTime = getDate("STARTTIME");
        Date endTime = getDate("ENDTIME");

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endTime);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startTime);
        // Start is moved onto the end's calendar date, so only time of day counts; e.g. 08:00 to
        // 10:30 gives 9000 seconds, hour 2.5, and a result of 2.5.
        startCalendar.set(endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
        
        long startTimeMili = startCalendar.getTimeInMillis();
        long finishTimeMili = endCalendar.getTimeInMillis();
        double difference = (finishTimeMili - startTimeMili) / 1000.0;
        double hour = difference / 3600;
        double minutes = (difference - hour * 3600) / 60;

        return hour + minutes / 100;
    }
    
    
    
    public Date validateDateTime(Date date, Date time) throws MXException, RemoteException{
        if((date == null) && (time == null))
            return null;
        // Date part comes from date (today when date is null) and time of day from time; a null
        // time returns the date as is.
        Calendar workcal = Calendar.getInstance();
        Calendar timecal = Calendar.getInstance();
        Calendar actualcal = Calendar.getInstance();
        if(date != null)
            workcal.setTime(date);
        if(time == null)
            return workcal.getTime();
        timecal.setTime(time);
        // With USECLIENTTIMEZONE on, the time of day is read in the client's zone before being
        // merged.
        if(getMboServer().getMaxVar().getBoolean("USECLIENTTIMEZONE", getOrgSiteForMaxvar("USECLIENTTIMEZONE")))
            timecal.setTimeZone(getClientTimeZone());
        actualcal.set(workcal.get(Calendar.YEAR), workcal.get(Calendar.MONTH), workcal.get(Calendar.DAY_OF_MONTH), timecal.get(Calendar.HOUR_OF_DAY), timecal.get(Calendar.MINUTE), timecal.get(Calendar.SECOND));
        actualcal.set(Calendar.MILLISECOND, timecal.get(Calendar.MILLISECOND));
        if(getMboServer().getMaxVar().getBoolean("USECLIENTTIMEZONE", getOrgSiteForMaxvar("USECLIENTTIMEZONE")))
        {
            Calendar trueCal = Calendar.getInstance();
            trueCal.setTimeInMillis(actualcal.getTimeInMillis());
            trueCal.setTimeZone(getClientTimeZone());
            return trueCal.getTime();
        } else
        {
            return actualcal.getTime();
        }
    }
}
