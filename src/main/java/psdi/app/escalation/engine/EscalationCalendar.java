/*
 * Decides whether escalations and SLA reference points may fire by measuring working time in
 * WORKPERIOD rows of a calendar and shift. Each public check reads the calendar, shift and org
 * from its data object and returns early when no calendar is set or CalendarCounter reports a
 * non-work day. Otherwise it fetches matching WORKPERIOD rows through SqlFormat and a named child
 * set of the escalation record. The row loops feed calculateTimeLeftForTodaysShift,
 * calculateTimeLeftBeforeTarget and isInBoundary, whose millisecond results are compared with the
 * reference point's elapsed time. SLA checks return the condition text "1=1" to fire or "1=2" to
 * hold back, and boundary checks return booleans.
 */
package psdi.app.escalation.engine;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Every member is static, so an instance made by the public constructor carries no state of its
 * own.
 */
public class EscalationCalendar
{
    
    /**
     * Value of getShiftType for a shift crossing midnight: start hour 22, end hour 6 and 8 work
     * hours give 22 - 6 + 8 = 24, while 08:00 to 17:00 with 9 hours gives 0.
     */
    private static final int MIDNIGHT_SHIFT = 24;
    
    /**
     * Shared by all callers in the JVM. Methods that log call getLogger() without a null check, so
     * setLogger must run before them.
     */
    private static MXLogger logger = null;


    public EscalationCalendar()
    {
        super();
    }
    
    /**
     * Replaces the logger for every later call, because the field is static.
     */
    public static void setLogger(MXLogger logger2){
        EscalationCalendar.logger = logger2;
    }
    
    public static MXLogger getLogger(){
        return logger;
    }



    /**
     * Returns the stored elapsed millis minus the working time between the SLA target and now. The
     * first fetched row counts the time left in its shift after the target, and each later row
     * adds calculateTimeLeftBeforeTarget measured against the target. Example: elapsed 36,000,000
     * ms, a target at 15:00 on an 08:00-17:00 shift and no later rows give 36,000,000 - 7,200,000
     * = 28,800,000. The result can be negative, and getSLARefPointCondition then takes its
     * absolute value.
     */
    public static long calculateNewElapsedTime(Date now, ReferencePointData refPointData) throws RemoteException, MXException
    {
        if (getLogger().isErrorEnabled()) {
            getLogger().error("*** Inside getNewElapsedTime() **** ");
        }
        String calendar = refPointData.getCalendar();
        String shift = refPointData.getShift();
        long elapsedtime = refPointData.getElapsedTimeInMillis();
        String calorgid = refPointData.getCalendarOrgID();
        Date slaTargetValue = refPointData.getSLATargetDateValue();
        // The lower bound is inclusive and the upper bound exclusive, so a work period dated
        // exactly now is left out here, unlike in the condition methods.
        String where = "calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4 and workdate< :5";
        MboRemote escalationMbo = refPointData.getEscalationPointRemote();
        SqlFormat sqf = new SqlFormat(escalationMbo, where);
        sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
        sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
        sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);
        sqf.setDate(4, slaTargetValue);
        sqf.setDate(5, now);
        where = sqf.format();
        MboSetRemote workperiods = escalationMbo.getMboSet("$workperiodrange1", "WORKPERIOD", where);
        long totalShiftTimeAfterTarget = 0;
        int i =0;
        while(true){
            // getMbo returning null ends the loop, so an empty result leaves the total at 0 and
            // the stored elapsed time is returned unchanged.
            MboRemote workPeriod = workperiods.getMbo(i);
            if (workPeriod==null){
                break;
            }
            
            // Index 0 is treated as the target's own day. Row order comes from the set, because
            // the where clause has no ordering.
            if(i==0){
                totalShiftTimeAfterTarget = calculateTimeLeftForTodaysShift(workPeriod, slaTargetValue);               
                if (getLogger().isErrorEnabled()) {
                    getLogger().error("*** Time Left on Target day = " + totalShiftTimeAfterTarget);
                }
            }else{
                totalShiftTimeAfterTarget += calculateTimeLeftBeforeTarget(workPeriod, slaTargetValue);
                if (getLogger().isErrorEnabled()) {
                    getLogger().error("*** Time After Target = " + totalShiftTimeAfterTarget);
                }
            }
            
            i++;
           
        }
        
        getLogger().error("*** Returning: " + (elapsedtime - totalShiftTimeAfterTarget));
        return elapsedtime - totalShiftTimeAfterTarget;
        }

    /**
     * Fires an overdue SLA reference point once the working time spanned since the target reaches
     * the stored elapsed time. Example: with an 08:00-17:00 shift, a target at 15:00 and now at
     * 09:00 the next day, the first row gives 17:00 - 15:00 = 2 h and the next row, dated now's
     * day, gives 09:00 - 08:00 = 1 h. The 3 h spanned fires when the elapsed time is 3 h or less.
     */
    public static String getSLARefPointConditionPastTargetDate(Date now, ReferencePointData refPointData) throws RemoteException, MXException
    {
        String calendar = refPointData.getCalendar();
        String shift = refPointData.getShift();
        long elapsedtime = refPointData.getElapsedTimeInMillis();
        String calorgid = refPointData.getCalendarOrgID();
        Date slaTargetValue = refPointData.getSLATargetDateValue();
        
        // Midnight of the target day, in the default time zone, is the query's lower bound, so the
        // target day's work period is matched even though the target carries a time of day.
        Calendar calTargetNotime = Calendar.getInstance(TimeZone.getDefault());
        calTargetNotime.setTime(slaTargetValue);
        calTargetNotime.set(Calendar.HOUR_OF_DAY, 0);
        calTargetNotime.set(Calendar.MINUTE, 0);
        calTargetNotime.set(Calendar.SECOND, 0);
        calTargetNotime.set(Calendar.MILLISECOND, 0);
        
        Date slaTargetValueNoTime = calTargetNotime.getTime();
        
        if (getLogger().isErrorEnabled()) {
            getLogger().error("*** SLA Target Value RAW = " + slaTargetValue);
            getLogger().error("*** SLA Target Value No_TIME= " + slaTargetValueNoTime);
            getLogger().error("*** Now date RAW = "+ now);
        }
        
        long timeSpanned = 0;
        MboRemote escalationMbo = refPointData.getEscalationPointRemote();
        // Without a calendar or an escalation record no work periods can be read, and the method
        // falls through to "1=1", so the point fires without calendar limits.
        if ((calendar != null) && (!calendar.equals("")) && (escalationMbo != null))
        { 
            //Check if we in calendar non-work day..
            if (CalendarCounter.isTodayCalendarHoliday(now,refPointData)) {                 
                getLogger().error("*** getSLARefPointConditionPastTargetDate:  Today is a calendar non-work day therefore retuning 1=2 .. Escalation not fired!!");
                return "1=2";
            }
            // Both bounds are inclusive, so today's work period takes part.
            String where = "calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4 and workdate<= :5";
            SqlFormat sqf = new SqlFormat(escalationMbo, where);
            sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
            sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
            sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);
            sqf.setDate(4,slaTargetValueNoTime);
            sqf.setDate(5, now);
            where = sqf.format();
            
            if (getLogger().isErrorEnabled()) {
                getLogger().error("*** WHERE = "+where);
            }
        
            MboSetRemote workperiods = escalationMbo.getMboSet("$workperiodrange", "WORKPERIOD", where);
            int i = 0;
            MboRemote workPeriod;
            while (true)
            {
                workPeriod = workperiods.getMbo(i);
                if (workPeriod == null)
                {
                    break;
                }
                if (i == 0)
                {
                    // The first row's remaining time is measured from the target, not from now.
                    timeSpanned = calculateTimeLeftForTodaysShift(workPeriod, slaTargetValue);
                    if (getLogger().isDebugEnabled()) {
                        getLogger().debug("*** Time Left on day 1 = " + timeSpanned);    
                    }
                }
                else
                { 
                    // Later rows are measured against now: the row on now's day contributes now
                    // minus its start, and other days contribute their full shift length.
                    timeSpanned += calculateTimeLeftBeforeTarget(workPeriod, now);
                    if (getLogger().isErrorEnabled()) {
                        getLogger().error("*** Time Spanned = " + timeSpanned);
                    }
                }
                i++;
               
            }
            
            // Elapsed time may be stored negative, so only its magnitude is compared.
            elapsedtime = elapsedtime < 0L ? (elapsedtime * -1L) : elapsedtime;
            if (getLogger().isErrorEnabled()) {
                getLogger().error("*** TimeSpanned = " + timeSpanned);
                getLogger().error("*** Elapsed time = " + elapsedtime);
            }
 
            // Equality fires, so spanned time that exactly matches the elapsed time counts as past
            // target.
            if((timeSpanned >= elapsedtime)){
                if (getLogger().isErrorEnabled()) {
                    getLogger().error("Returing 1=1 --- past TargetDate");
                }
                return "1=1";    
            }
            
            if (getLogger().isErrorEnabled()) {
                getLogger().error("Returing 1=2  --- past TargetDate");
            }
            return "1=2"; 
         }
        
        return "1=1";
    }

    /**
     * Fires a pending SLA reference point once the elapsed time reaches the working time left
     * before the target. Rows from now through the target are summed: the first gives the time
     * left in today's shift and the rest give the time before the target. The decision is made
     * inside the loop, once the rows run out. Returns "1=1" when no calendar or escalation record
     * is set, and "1=2" on a non-work day.
     */
    public static String getSLARefPointCondition(Date now, ReferencePointData refPointData) throws RemoteException, MXException
    {
        String calendar = refPointData.getCalendar();
        String shift = refPointData.getShift();
        long elapsedtime = refPointData.getElapsedTimeInMillis();
        String calorgid = refPointData.getCalendarOrgID();
        Date slaTargetValue = refPointData.getSLATargetDateValue();
        if(getLogger().isErrorEnabled()){
            getLogger().error("*** SLA Target Value = "+slaTargetValue);            
        }
        
        long timelefttoday = 0;
        long timebeforetarget = 0;
        MboRemote escalationMbo = refPointData.getEscalationPointRemote();
        if ((calendar != null) && (!calendar.equals("")) && (escalationMbo != null))
        { 
            //Check if we in calendar non-work day..
            if (CalendarCounter.isTodayCalendarHoliday(now,refPointData)) {                 
                getLogger().error("*** getSLARefPointCondition:  Today is a calendar non-work day therefore retuning 1=2 .. Escalation not fired!!");
                return "1=2";
            }
            // Unlike the past-target check, this range runs forward from now to the target, with
            // both ends inclusive.
            String where = "calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4 and workdate<= :5";
            SqlFormat sqf = new SqlFormat(escalationMbo, where);
            sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
            sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
            sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);
            sqf.setDate(4, now);
            sqf.setDate(5, slaTargetValue);
  
            where = sqf.format();
            MboRemote workPeriod;
            boolean elapsedTimeMayBeSpanning = false;
            MboSetRemote workperiods = escalationMbo.getMboSet("$workperiodrange", "WORKPERIOD", where);
            int i = 0;
            // The loop has no exit condition and leaves only through the return statements, after
            // getMbo yields null past the last row.
            do
            {
                workPeriod = workperiods.getMbo(i);
                if (workPeriod == null)
                {
                    // Set to true on every pass through this path, so the elapsed time below is
                    // always recalculated from the target and now.
                    elapsedTimeMayBeSpanning = true;
                    // Negative parts, such as a shift that has already ended today, are clamped to
                    // zero before summing.
                    long totaltime = (timelefttoday<0?0:timelefttoday) + (timebeforetarget<0?0:timebeforetarget);
                    
                    Calendar calTargetWithTime = Calendar.getInstance(TimeZone.getDefault());
                    calTargetWithTime.setTime(slaTargetValue);
                    
                    long targetInMillis = calTargetWithTime.getTimeInMillis();
                    Calendar calToday = Calendar.getInstance(TimeZone.getDefault());
                    calToday.setTime(now);
                    long nowInMillis = calToday.getTimeInMillis();
                    
                    if (elapsedTimeMayBeSpanning){
                        //Calc the Elapsed time between now and the target date from now.
                        if(getLogger().isDebugEnabled()){
                            getLogger().debug("*** Elapsed time may be spanning - Lets recalculate the elapsed time");
                        }    
                        elapsedtime = calculateNewElapsedTime(now, refPointData);
                    }
                    // When the later rows add nothing, so that timelefttoday equals totaltime
                    // (including when no rows were found), the wall-clock gap of target minus now
                    // is used. Example: now 10:00, target 15:00 and one 08:00-17:00 row give a
                    // timelefttoday of 7 h that equals totaltime, so 5 h is used. With now at
                    // 16:00 and the target at 10:00 the next day, the rows give 1 h + 2 h = 3 h.
                    long timeLeftBeforeTargetInMillis =  (timelefttoday == totaltime)? (targetInMillis-nowInMillis) : (timelefttoday<0?0:timelefttoday) + (timebeforetarget<0?0:timebeforetarget);
      
                    elapsedtime = elapsedtime < 0L ? (elapsedtime * -1L) : elapsedtime;
                    if(getLogger().isErrorEnabled()){
                        getLogger().error("*** Target = "+targetInMillis);
                        getLogger().error("*** Now = "+nowInMillis);
                        getLogger().error("*** Total time = "+totaltime);
                        getLogger().error("*** Time left before target = "+timeLeftBeforeTargetInMillis);
                        getLogger().error("*** Elapsed time = "+elapsedtime);
                    }
                                        
                    // Fires once the recalculated elapsed magnitude has reached or passed the time
                    // left.
                    if((elapsedtime >= timeLeftBeforeTargetInMillis)){
                        if (getLogger().isErrorEnabled()) {
                            getLogger().error("Returing 1=1");
                        }
                        return "1=1";    
                    }
                    
                    if (getLogger().isErrorEnabled()) {
                        getLogger().error("Returing 1=2");
                    }
                    return "1=2";
                    
                }
                if (i == 0){
                    // Measured from now on the first row. The value is negative if now is past
                    // that shift's real end, which the clamp at the end of the rows absorbs.
                    timelefttoday = calculateTimeLeftForTodaysShift(workPeriod, now);
                    if (getLogger().isErrorEnabled()) {
                        getLogger().error("*** Time Left Today = " + timelefttoday);    
                    }
  
                }else{ 
                    timebeforetarget += calculateTimeLeftBeforeTarget(workPeriod, slaTargetValue);
                    if (getLogger().isErrorEnabled()) {
                        getLogger().error("*** Time Before Target = " + timebeforetarget);
                    }
                }
                i++;
               
            } while (true);
        }
        return "1=1";
    }

    /**
     * Tells whether now falls inside any of today's work periods for the reference point's
     * calendar and shift. Returns true when no calendar or escalation record is set, and false on
     * a non-work day or when no row contains now.
     */
    public static boolean isRefPointEscalationWithinCalendarBoundary(Date now, ReferencePointData refPointData) throws RemoteException, MXException
    {
        String calendar = refPointData.getCalendar();
        String shift = refPointData.getShift();
        String calorgid = refPointData.getCalendarOrgID();
        MboRemote escalationMbo = refPointData.getEscalationPointRemote();
        boolean match = false;
        
        if ((calendar != null) && (!calendar.equals("")) && (escalationMbo != null))
        { 
            //Check if we in calendar non-work day..
              if (CalendarCounter.isTodayCalendarHoliday(now,refPointData)) {                 
                  getLogger().error("*** isRefPointEscalationWithinCalendarBoundary:  Today is a calendar non-work day therefore retuning 1=2 .. Escalation not fired!!");
                  return match;
              }
            String where = "calnum = :1 and shiftnum = :2 and orgid = :3 and workdate = :4";
            SqlFormat sqf = new SqlFormat(escalationMbo, where);
            sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
            sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
            sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);
            sqf.setDate(4, now);
            where = sqf.format();
            MboRemote workPeriod;
            MboSetRemote workperiods = escalationMbo.getMboSet("$workperiod", "WORKPERIOD", where);
            int i = 0;
            while (true)
            {
                workPeriod = workperiods.getMbo(i);
                if (workPeriod == null)
                {
                    break;
                }
                // The first row that contains now ends the search, because one match is enough.
                if (isInBoundary(workPeriod, now))
                {
                    match = true;
                    break;
                }
                i++;
            }
            return match;
        } 
         return true;
    } 

    /**
     * Performs the same check as isRefPointEscalationWithinCalendarBoundary, but driven by
     * EscalationData and an explicitly passed escalation record. A null or empty calendar returns
     * true before escalationMbo is used.
     */
    public static boolean isEscalationWithinCalendarBoundary(Date now, EscalationData escalationData, MboRemote escalationMbo) throws RemoteException, MXException
    {
        String calendar = escalationData.getCalendar();
        String shift = escalationData.getShift();
        String calorgid = escalationData.getCalendarOrgID();
       
        boolean match = false;
        
        if ((calendar == null) || (calendar.equals("")))
        {
            return true;
        }
        //Check if we in calendar non-work day..
        if (CalendarCounter.isTodayCalendarHoliday(now,escalationData,escalationMbo)) {                 
            getLogger().error("*** isEscalationWithinCalendarBoundary:  Today is a calendar non-work day therefore retuning 1=2 .. Escalation not fired!!");
            return match;
        }
            String where = "calnum = :1 and shiftnum = :2 and orgid = :3 and workdate = :4";
            SqlFormat sqf = new SqlFormat(escalationMbo, where);
            sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
            sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
            sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);
            sqf.setDate(4, now);
            where = sqf.format();
            MboRemote workPeriod;
            MboSetRemote workperiods = escalationMbo.getMboSet("$workperiod", "WORKPERIOD", where);
            int i = 0;
            while (true)
            {
                workPeriod = workperiods.getMbo(i);
                if (workPeriod == null)
                {
                    break;
                }
                if (isInBoundary(workPeriod, now))
                {
                    match = true;
                    break;
                }
                i++;
            }
            return match;
    } 
    
    /**
     * Returns the milliseconds from now to the work period's real end, as given by
     * CalendarCounter.getRealEndCalendar. For example, a 17:00 end and a 15:00 now give 7,200,000.
     * The value is negative when now is past the end, and callers decide whether to clamp it.
     */
    public static long calculateTimeLeftForTodaysShift(MboRemote workPeriod, Date now) throws RemoteException, MXException
    {
        workPeriod.getDate("endtime");
        Calendar calToday = null;
        Calendar calEnd = null;
        long nowInMillis = 0;
        long endInMillis = 0;
        
        calToday = Calendar.getInstance(TimeZone.getDefault());
        calToday.setTime(now);
 
        calEnd = CalendarCounter.getRealEndCalendar(workPeriod);

        //Now we have real end time
        
        nowInMillis = calToday.getTimeInMillis();
        endInMillis = calEnd.getTimeInMillis();
        
        if(getLogger().isErrorEnabled()){
            SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy HH:mm");
            getLogger().error("*** #calculateTimeLeftForTodaysShift... ");
            getLogger().error("*** endtime end = " + date_format.format(calEnd.getTime()) );
            getLogger().error("*** now = " + date_format.format(calToday.getTime() ) );
            getLogger().error("*** nowInMillis = "+ nowInMillis);
            getLogger().error("*** endInMillis = "+ endInMillis);
            getLogger().error("*** time left today = "+ (endInMillis-nowInMillis));
         }
        
        return (endInMillis-nowInMillis);
    }

    
    /**
     * On the target's calendar day, returns the target minus the period start on that day. On any
     * other day, returns the real end minus starttime on the workdate, for example 08:00 to 17:00
     * gives 32,400,000 ms.
     */
    public static long calculateTimeLeftBeforeTarget(MboRemote workPeriod, Date targetDate) throws RemoteException, MXException
    {
        Date workdate = workPeriod.getDate("workdate");
        Date start = workPeriod.getDate("starttime");
        workPeriod.getDate("endtime");
        Calendar calWorkdate = null;
        Calendar calStart = null;
        Calendar calEnd = null;
        Calendar calTargetNoTime = null;
        Calendar calTargetWithTime = null;
        long startInMillis = 0;
        long nowInMillis = 0;
        long endInMillis = 0;
        
        calWorkdate = Calendar.getInstance(TimeZone.getDefault());
        // The workdate is reduced to midnight so that it compares equal to the target's midnight
        // on the same calendar day, whatever time is stored with it.
        calWorkdate.setTime(workdate);
        //strip to 00:00:00 0
        calWorkdate.set(Calendar.HOUR_OF_DAY, 0);
        calWorkdate.set(Calendar.MINUTE, 0);
        calWorkdate.set(Calendar.SECOND, 0);
        calWorkdate.set(Calendar.MILLISECOND, 0);
        
        calTargetWithTime = Calendar.getInstance(TimeZone.getDefault());
        calTargetWithTime.setTime(targetDate);
        
        
        calTargetNoTime = Calendar.getInstance(TimeZone.getDefault());
        calTargetNoTime.setTime(targetDate);
        
        calTargetNoTime.set(Calendar.HOUR_OF_DAY, 0);
        calTargetNoTime.set(Calendar.MINUTE, 0);
        calTargetNoTime.set(Calendar.SECOND, 0);
        calTargetNoTime.set(Calendar.MILLISECOND, 0);
        
        
        calStart = Calendar.getInstance(TimeZone.getDefault());
        calStart.setTime(start);
        // Keeps the start's time of day but moves it onto the workdate, so the shift length is
        // measured from that day's start.
        calStart.set(calWorkdate.get(Calendar.YEAR), calWorkdate.get(Calendar.MONTH), calWorkdate.get(Calendar.DAY_OF_MONTH));
  
        // The end comes from CalendarCounter.getRealEndCalendar rather than the raw endtime, the
        // same as in calculateTimeLeftForTodaysShift.
        calEnd = CalendarCounter.getRealEndCalendar(workPeriod);

        //Now we have real end time
        
        nowInMillis = calTargetWithTime.getTimeInMillis();
        startInMillis = calStart.getTimeInMillis();
        endInMillis = calEnd.getTimeInMillis();
        
        if(getLogger().isErrorEnabled()){
            SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy HH:mm");
            getLogger().error("*** #calculateTimeLeftBeforeTarget... ");
            getLogger().error("*** WorkDate = " + date_format.format(calWorkdate.getTime()) );
            getLogger().error("*** TargetNoTime = " + date_format.format(calTargetNoTime.getTime()) );
            getLogger().error("*** nowInMillis = "+ nowInMillis);
            getLogger().error("*** endInMillis = "+ endInMillis);
            getLogger().error("*** time left today = "+ (endInMillis-nowInMillis));
        }
        
       // The same-day test works at midnight precision, so any target time on the workdate takes
       // this branch. A target earlier than the shift start then gives a negative result.
       if(calWorkdate.getTime().compareTo(calTargetNoTime.getTime()) == 0){
           
           calStart.set(Calendar.YEAR, calTargetWithTime.get(Calendar.YEAR));
           calStart.set(Calendar.MONTH, calTargetWithTime.get(Calendar.MONTH));
           calStart.set(Calendar.DATE, calTargetWithTime.get(Calendar.DATE));
           
           nowInMillis = calTargetWithTime.getTimeInMillis();
           startInMillis = calStart.getTimeInMillis();
           
           if(getLogger().isErrorEnabled()){
               SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy HH:mm");
               getLogger().error("*** #calculateTimeLeftBeforeTarget...222 ");
               getLogger().error("*** Now = " + date_format.format(calTargetWithTime.getTime()));
               getLogger().error("*** Start = " + date_format.format(calStart.getTime()));
           }
           
           return (nowInMillis-startInMillis);
        }else{
         return (endInMillis-startInMillis);
      }
    
     
    }
    
    /**
     * Rebuilds the shift's start and end on now's date from their hour and minute, then tests
     * start <= now <= end. For a 22:00-06:00 midnight shift, at 03:00 the window runs from
     * yesterday 22:00 to today 06:00, and at 23:00 it runs from today 22:00 to tomorrow 06:00, so
     * both times are inside.
     */
    public static boolean isInBoundary(MboRemote workPeriod, Date now) throws RemoteException, MXException
    {
        int shifttype = getShiftType(workPeriod);
        Date start = workPeriod.getDate("starttime");
        Date end = workPeriod.getDate("endtime");
        Calendar calToday = null;
        Calendar calStart = null;
        Calendar calEnd = null;
        long nowInMillis = 0;
        long startInMillis = 0;
        long endInMillis = 0;
        calToday = Calendar.getInstance(TimeZone.getDefault());
        calToday.setTime(now);
        int year = calToday.get(Calendar.YEAR);
        int month = calToday.get(Calendar.MONTH);
        int day = calToday.get(Calendar.DAY_OF_MONTH);
        int hour = calToday.get(Calendar.HOUR_OF_DAY);
        int min = calToday.get(Calendar.MINUTE);
        // Setting year through minute leaves now's seconds and milliseconds in place.
        calToday.set(year, month, day, hour, min);
        calStart = Calendar.getInstance(TimeZone.getDefault());
        calStart.setTime(start);
        int sthour = calStart.get(Calendar.HOUR_OF_DAY);
        int stmin = calStart.get(Calendar.MINUTE);
        calStart.set(year, month, day, sthour, stmin, 0);
        calEnd = Calendar.getInstance(TimeZone.getDefault());
        calEnd.setTime(end);
        int endhour = calEnd.get(Calendar.HOUR_OF_DAY);
        int endmin = calEnd.get(Calendar.MINUTE);
        if (shifttype == MIDNIGHT_SHIFT)
        {
            // Before the shift's end the shift began yesterday; else it ends tomorrow.
            if (hour < endhour || (hour == endhour && min < endmin))
            {
                // day - 1 on the first of a month rolls back into the previous month, because a
                // default Calendar is lenient.
                calStart.set(year, month, day - 1, sthour, stmin, 0);
                calEnd.set(year, month, day, endhour, endmin, 0);
            }
            else
            {
                calEnd.set(year, month, day + 1, endhour, endmin, 0);
            }
        }
        else
        {
            // Every shift type other than MIDNIGHT_SHIFT is given an end on now's date.
            calEnd.set(year, month, day, endhour, endmin, 0);
        }
        SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy HH:mm");
        System.out.println("NOW ****  " + date_format.format(calToday.getTime()));
        System.out.println("Start ****  " + date_format.format(calStart.getTime()));
        System.out.println("End ****  " + date_format.format(calEnd.getTime()));
        nowInMillis = calToday.getTimeInMillis();
        startInMillis = calStart.getTimeInMillis();
        endInMillis = calEnd.getTimeInMillis();
        // Both sides are inclusive, so now exactly at the start or end counts as inside.
        if ((nowInMillis >= startInMillis) && (nowInMillis <= endInMillis)){
            return true;
        }else{
            return false;
        }
        
    }

    /**
     * Uses only the hour fields of starttime and endtime plus the integer WORKHOURS. Minutes are
     * dropped, and isInBoundary treats any result other than MIDNIGHT_SHIFT as a same-day shift.
     */
    public static int getShiftType(MboRemote workPeriod) throws RemoteException, MXException
    {
        Date start = workPeriod.getDate("starttime");
        Date end = workPeriod.getDate("endtime");
        int workhours = workPeriod.getInt("WORKHOURS");
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.setTime(start);
        int starttime = cal.get(Calendar.HOUR_OF_DAY);
        cal.setTime(end);
        int endtime = cal.get(Calendar.HOUR_OF_DAY);
        return  starttime - endtime + workhours;  

    }
    

}
