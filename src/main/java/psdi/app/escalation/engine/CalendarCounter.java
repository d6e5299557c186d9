/*
 * Decides, against WORKPERIOD calendar rows, whether an escalation reference point may fire now.
 * Work periods are read as child sets of the escalation point record through SqlFormat-bound where
 * clauses, and their times become millisecond spans in the JVM's default time zone.
 * isRefPointEscalationWithinCalendarBoundary asks whether now falls inside one of today's work
 * periods. isCalendarBasedRefPointReadyToFire adds up the working time left before the target and
 * compares it with the elapsed time, which is recomputed from the periods between the target and
 * now. Both return false when isTodayCalendarHoliday finds a non-work entry, and both treat a
 * missing calendar or escalation record as no restriction.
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
import psdi.util.GregorianCalendarPlus;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class CalendarCounter
{

	//working out calc: 1hour = 3600seconds . 1 sec = 1000 millisec

	private final static int MIDNIGHT_SHIFT= 24;
	/**
	 * Shared by every caller of this class and replaced for all of them by setLogger. Most methods
	 * call it without a null test, so it must be set before any check runs.
	 */
	private static MXLogger logger = null;

	public CalendarCounter(){}

	public static void setLogger(MXLogger log)
	{
		logger = log;
	}

	public static MXLogger getLogger()
	{
		return logger;
	}


	/**
	 * Queries WORKPERIOD rows for the reference point's calendar and organization on now's date,
	 * limited to shift numbers listed as maxvalue in the NONWORK synonym domain, and reports a
	 * holiday when at least one row exists.
	 */
	public static boolean isTodayCalendarHoliday(Date now,ReferencePointData refPointData) throws RemoteException,MXException
	{

		logger.error("Inside :isTodayCalendarHoliday(1)");

		String calendar=refPointData.getCalendar();

		String shift=refPointData.getShift();

		String calorgid=refPointData.getCalendarOrgID();

		String where=null;

		// The child set below is fetched through this record, so it must be non-null here; the
		// public callers in this class test it before calling.
		MboRemote escalationMbo = refPointData.getEscalationPointRemote();

		where="calnum = :1  and orgid = :3 and workdate = :4 and shiftnum in (select maxvalue from synonymdomain where domainid = 'NONWORK')" ;

		SqlFormat sqf = new SqlFormat(escalationMbo, where);

		sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
		sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
		sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);

		sqf.setDate(4,now);

		where = sqf.format();

		logger.error("isTodayCalendarHoliday(1): Where = "+where);

		// Any row at all counts as a holiday; which non-work shift matched is not examined.
		MboSetRemote workperiods=escalationMbo.getMboSet("$holiday","WORKPERIOD",where);

		if (!workperiods.isEmpty())
		{
			logger.error("isTodayCalendarHoliday(1): not isEmpty() = True .. Returning True");
			return true;
		}

		logger.error("isTodayCalendarHoliday(1): not isEmpty() = false .. Returning False");

		return false;

	}

	/**
	 * Runs the same holiday test as the ReferencePointData overload, but takes the calendar fields
	 * from EscalationData and the record to query from the caller, so escalationMbo must be
	 * non-null.
	 */
	public static boolean isTodayCalendarHoliday(Date now,EscalationData escalationData,MboRemote escalationMbo) throws RemoteException,MXException
	{

		logger.error("Inside :isTodayCalendarHoliday(2)");

		String calendar=escalationData.getCalendar();

		String shift=escalationData.getShift();

		String calorgid=escalationData.getCalendarOrgID();

		String where=null;

		where="calnum = :1  and orgid = :3 and workdate = :4 and shiftnum in (select maxvalue from synonymdomain where domainid = 'NONWORK')" ;

		SqlFormat sqf = new SqlFormat(escalationMbo, where);

		sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
		sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
		sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);

		sqf.setDate(4,now);

		where = sqf.format();

		logger.error("isTodayCalendarHoliday(2): Where = "+where);

		// Uses a relationship name distinct from the other overload's, so the two child sets are
		// named apart on the record.
		MboSetRemote workperiods=escalationMbo.getMboSet("$escholiday","WORKPERIOD",where);

		if (!workperiods.isEmpty())
		{
			logger.error("isTodayCalendarHoliday(2): not isEmpty() = True .. Returning True");
			return true;
		}

		logger.error("isTodayCalendarHoliday(2): not isEmpty() = false .. Returning False");

		return false;

	}


	//Check if a RefPoint/SLA Element is falling within the Calendar Boundary
	public static boolean isRefPointEscalationWithinCalendarBoundary(Date now,ReferencePointData refPointData) throws RemoteException,MXException
	{

		String calendar=refPointData.getCalendar();

		String shift=refPointData.getShift();

		String calorgid=refPointData.getCalendarOrgID();

		String where=null;

		MboRemote escalationMbo = refPointData.getEscalationPointRemote();

		boolean match=false;

		// With no calendar, or no record to read work periods through, there is no calendar
		// restriction, so the point is treated as inside its boundary.
		if(calendar==null || "".equals(calendar) || escalationMbo==null)
		{
			return true;
		}
		else
		{

			// A non-work entry for the date takes precedence over any regular work period on the
			// same date.
			if(isTodayCalendarHoliday(now,refPointData))
				return false;


			where="calnum = :1 and shiftnum = :2 and orgid = :3 and workdate = :4";

			SqlFormat sqf = new SqlFormat(escalationMbo, where);

			sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
			sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
			sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);

			sqf.setDate(4, now);

			where = sqf.format();

			// Only rows whose workdate equals now's date are fetched, but isInBoundary uses just
			// their times of day. A shift that began the evening before is therefore matched
			// through the overnight handling of today's row, for example now 03:00 against a 22:00
			// to 06:00 row.
			MboSetRemote workperiods = escalationMbo.getMboSet("$workperiod","WORKPERIOD",where);

			// getMbo returns null past the last row, which ends the scan when nothing matched, so
			// an empty set yields false.
			for(int i=0;;i++)
			{
				MboRemote workPeriod = workperiods.getMbo(i);

				if(workPeriod !=null)
				{
					if(isInBoundary(workPeriod,now))
					{
						match=true;
						break;
					}
				}
				else
					break;
			}

		}

		return match;

	}

	/**
	 * Only the hour and minute of starttime and endtime are used, placed on calNow's date (when the
	 * end precedes the start, the start on the day before up to the end, else the end on the next
	 * day); the period's own workdate plays no part here. Both bounds are inclusive.
	 */
	public static boolean isInBoundary(MboRemote workPeriod,Date calNow)throws RemoteException,MXException
	{
		logger.error("CaledarCounter: isInBoundary() - start isInBoundary()");

		Date start=workPeriod.getDate("starttime");
		Date end =workPeriod.getDate("endtime");

		Calendar calToday=Calendar.getInstance (TimeZone.getDefault());
		calToday.setTime(calNow);

		int year=calToday.get(Calendar.YEAR);
		int month=calToday.get(Calendar.MONTH);
		int day=calToday.get(Calendar.DAY_OF_MONTH);
		int hour=calToday.get(Calendar.HOUR_OF_DAY);
		int min=calToday.get(Calendar.MINUTE);

		calToday.set(year,month,day,hour,min);

		Calendar calStart=Calendar.getInstance (TimeZone.getDefault());
		calStart.setTime(start);

		int sthour=calStart.get(Calendar.HOUR_OF_DAY);
		int stmin=calStart.get(Calendar.MINUTE);

	   // Only hour and minute of starttime are kept, moved onto now's date with seconds set to
	   // zero.
	   calStart.set(year,month,day,sthour,stmin,0);

		Calendar calEnd=Calendar.getInstance (TimeZone.getDefault());
		calEnd.setTime(end);

		int endhour=calEnd.get(Calendar.HOUR_OF_DAY);
		int endmin=calEnd.get(Calendar.MINUTE);

		calEnd.set(year,month,day,endhour,endmin, 0);
		// An end earlier than the start marks an overnight period. For 22:00 to 06:00: at 23:00
		// now is after 06:00, so the end moves to 06:00 tomorrow and now is inside. At 03:00 the
		// start moves to 22:00 yesterday and now is inside. At 12:00 the end moves to tomorrow,
		// but now is before the 22:00 start, so the result is false.
		if(calEnd.before(calStart))
		{
			if(calToday.after(calEnd))
				calEnd.add(Calendar.DAY_OF_MONTH, 1);
			else
				calStart.add(Calendar.DAY_OF_MONTH, -1);
		}




		SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy HH:mm");

		logger.error("CaledarCounter: isInBoundary() NOW ****  "+date_format.format(calToday.getTime()));
		logger.error("CaledarCounter: isInBoundary()Start ****  "+date_format.format(calStart.getTime()));
		logger.error("CaledarCounter: isInBoundary() End ****  "+date_format.format(calEnd.getTime()));

		long nowInMillis=calToday.getTimeInMillis();
		long startInMillis=calStart.getTimeInMillis();
		long endInMillis=calEnd.getTimeInMillis();

		// Both bounds are compared inclusively, so now equal to the end minute still matches.
		if(nowInMillis>=startInMillis && nowInMillis<=endInMillis)
		{
			logger.error("CaledarCounter: isInBoundary() - nowInMillis: "+nowInMillis);
			logger.error("CaledarCounter: isInBoundary() - startInMillis: "+startInMillis);
			logger.error("CaledarCounter: isInBoundary() - endInMillis: "+endInMillis);

			logger.error("CaledarCounter: isInBoundary() - exit isInBoundary() **** Returning True");
			return true;
		}

		logger.error("CaledarCounter: isInBoundary() - exit isInBoundary() **** Returning False");

		return false;

	}

	//Check if Calendar based RefPoint/SLA Element is ready to fire
	public static boolean isCalendarBasedRefPointReadyToFire(Date now,ReferencePointData refPointData) throws RemoteException,MXException
	{

		String calendar=refPointData.getCalendar();

		String shift=refPointData.getShift();

		// Signed millisecond value; its sign selects the firing rule applied further down.
		long elapsedtime=refPointData.getElapsedTimeInMillis();

		String calorgid=refPointData.getCalendarOrgID();

		// Serves both as the upper workdate bound of the query and as the wall-clock target
		// compared with now.
		Date targetDate=refPointData.getNonSLATargetDateValue();

		if(getLogger().isErrorEnabled())
				getLogger().error("*** isCalendarBasedRefPointReadyToFire: Target Value = "+targetDate);

		String where;

		long timelefttoday = 0;//calculate if today is the day when the elapsed time goes over the target day
		long timebeforetarget = 0;


		MboRemote escalationMbo = refPointData.getEscalationPointRemote();

		// Same rule as the boundary check: no calendar or no record means nothing holds the point
		// back.
		if(calendar==null || "".equals(calendar) || escalationMbo==null)
		{
			return true;
		}
		else
		{

			if(isTodayCalendarHoliday(now,refPointData))
			{
				getLogger().error("*** isCalendarBasedRefPointReadyToFire: Today is a calendar non-work day therefore retuning 1=2 .. Escalation not fired!!");
				return false;
			}


			where="calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4 and workdate<= :5";

			// Selects periods for the shift from now's date through the target's date, both ends
			// inclusive.
			SqlFormat sqf = new SqlFormat(escalationMbo, where);

			sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
			sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
			sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);

			sqf.setDate(4, now);
			sqf.setDate(5, targetDate);

			where = sqf.format();

			// Set only when the row loop ends; see the loop's exit below.
			boolean elapsedTimeMayBeSpanning  = false;

			MboSetRemote workperiods = escalationMbo.getMboSet("$workperiodrange","WORKPERIOD",where);

			for(int i=0;;i++){

				MboRemote workPeriod = workperiods.getMbo(i);
				if(workPeriod !=null)
				{
					// The first row fetched is taken as today's period and gives the time from now
					// to its real end, which is negative once that period is over. Each later row
					// adds its working span before the target.
					if(i==0)
					{
						timelefttoday = calculateTimeLeftForTodaysShift(workPeriod,now);
						if(getLogger().isErrorEnabled())
							getLogger().error("*** isCalendarBasedRefPointReadyToFire: Time Left Today = "+timelefttoday);
					}
					else
					{
						timebeforetarget += CalendarCounter.calculateTimeLeftBeforeTarget(workPeriod,targetDate);
						if(getLogger().isErrorEnabled())
							getLogger().error("*** isCalendarBasedRefPointReadyToFire: Time Before Target = "+timebeforetarget);
					}
				}
				else{
					//here lets calculate the time left before target.
					elapsedTimeMayBeSpanning = true;
					// The loop exits only here, so the flag is set on every call and the elapsed
					// time is always recomputed below.
					break;

				}

			}

			// Each part is clamped at zero, but only as a whole: negative terms inside the later
			// sum can still cancel positive ones.
			long totaltime= ( timelefttoday < 0 ?  0:timelefttoday ) + (timebeforetarget < 0 ? 0: timebeforetarget);

			Calendar calTargetWithTime = Calendar.getInstance (TimeZone.getDefault());
			calTargetWithTime.setTime(targetDate);

			//here take the target datetime **includes time**
			long targetInMillis=calTargetWithTime.getTimeInMillis();

			Calendar calToday=Calendar.getInstance (TimeZone.getDefault());
			calToday.setTime(now);

			long nowInMillis =calToday.getTimeInMillis();

			//get the difference between target point and today's point in time

			if ( elapsedTimeMayBeSpanning  ) {
				 if(getLogger().isErrorEnabled()) {
				  getLogger().error("*** isCalendarBasedRefPointReadyToFire: Elapsed time may be spanning - Lets recalculate the elapsed time");
				 }

				// Replaces the stored elapsed time with that value minus the working time that
				// lies between the target and now.
				elapsedtime = CalendarCounter.calculateNewElapsedTime( now, refPointData);

			}//if - spanning


			// When only today's part contributes (today's time non-negative and the later sum zero
			// or negative), the plain wall-clock gap to the target is used; otherwise the clamped
			// working-time total is used. Example: 2h left today plus 6h in later periods gives
			// 8h. 2h today with no later periods gives target minus now, which turns negative once
			// the target has passed.
			long timeLeftBeforeTargetInMillis = (timelefttoday ==totaltime ? (targetInMillis - nowInMillis) : (timelefttoday < 0 ?  0:timelefttoday ) + (timebeforetarget < 0 ? 0: timebeforetarget));



			boolean isElapsedTimePositive = (elapsedtime > 0  ? true: false);

			//Make elapsed time non-negative
			elapsedtime = (elapsedtime < 0 ? elapsedtime * -1:elapsedtime);

			if(getLogger().isErrorEnabled())
			{
				getLogger().error("***isCalendarBasedRefPointReadyToFire: isElapsedTimePositive = "+isElapsedTimePositive);
				getLogger().error("***isCalendarBasedRefPointReadyToFire: timeLeftBeforeTargetInMillis = "+timeLeftBeforeTargetInMillis);
				getLogger().error("***isCalendarBasedRefPointReadyToFire: (timeLeftBeforeTargetInMillis+(elapsedtime*2)) = "+(timeLeftBeforeTargetInMillis+(elapsedtime*2)));
			}

			// With positive elapsed e and remaining time T, the test below becomes e >= T + 2e,
			// that is T <= -e, so e of 1h fires only once T is at most -1h. A negative elapsed of
			// -1h loses its sign without doubling and fires once T is 1h or less. Zero elapsed
			// fires once T <= 0.
			timeLeftBeforeTargetInMillis = (isElapsedTimePositive  ? (timeLeftBeforeTargetInMillis+(elapsedtime*2)) : timeLeftBeforeTargetInMillis);

			if(getLogger().isErrorEnabled())
			{
				getLogger().error("***isCalendarBasedRefPointReadyToFire: Target = "+targetInMillis);
				getLogger().error("***isCalendarBasedRefPointReadyToFire: Now = "+nowInMillis);
				getLogger().error("***isCalendarBasedRefPointReadyToFire: Total time = "+totaltime);
				getLogger().error("***isCalendarBasedRefPointReadyToFire: Time left before target = "+timeLeftBeforeTargetInMillis);
				getLogger().error("***isCalendarBasedRefPointReadyToFire: Elapsed time = "+elapsedtime);

			}


			if(elapsedtime >= timeLeftBeforeTargetInMillis)
			{
				if(getLogger().isErrorEnabled())
					getLogger().error("*** isCalendarBasedRefPointReadyToFire: Returing true");

				return true;
			}

			if(getLogger().isErrorEnabled())
				getLogger().error("** isCalendarBasedRefPointReadyToFire: Returing false");

			return false;

		}//end else

	}

	/**
	 * Returns the period's real end from getRealEndCalendar minus calNow in milliseconds, negative
	 * when the period ended before calNow. The end time moved onto calNow's date is built only for
	 * logging and does not affect the result.
	 */
	private static long calculateTimeLeftForTodaysShift(MboRemote workPeriod,Date calNow)
	throws RemoteException,MXException
	{

		Date end =workPeriod.getDate("endtime");

		Calendar calToday=Calendar.getInstance (TimeZone.getDefault());
		calToday.setTime(calNow);

		Calendar calEndorg=Calendar.getInstance (TimeZone.getDefault());
		calEndorg.setTime(end);

		//TODO - create a master function for this
		calEndorg.set(Calendar.YEAR,calToday.get(Calendar.YEAR));
		calEndorg.set(Calendar.MONTH,calToday.get(Calendar.MONTH));
		calEndorg.set(Calendar.DAY_OF_MONTH,calToday.get(Calendar.DAY_OF_MONTH));

		// Uses the end derived from workdate, starttime and WORKHOURS rather than endtime, so an
		// overnight period ends on the following day.
		Calendar calEnd = CalendarCounter.getRealEndCalendar(workPeriod);

		long nowInMillis=calToday.getTimeInMillis();
		long endInMillis=calEnd.getTimeInMillis();

		if(getLogger().isErrorEnabled())
		{

			SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy HH:mm");


			getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): ORIGINAL = "+date_format.format(calEndorg.getTime()));
			getLogger().error("*** CalendarCounter.calculateTimeLeftForTodaysShift()... ");
			getLogger().error("*** CalendarCounter.calculateTimeLeftForTodaysShift() endtime end = "+date_format.format(calEnd.getTime()));
			getLogger().error("*** CalendarCounter.calculateTimeLeftForTodaysShift() now = "+date_format.format(calToday.getTime()));
			getLogger().error("*** CalendarCounter.calculateTimeLeftForTodaysShift() nowInMillis = "+nowInMillis);
			getLogger().error("*** CalendarCounter.calculateTimeLeftForTodaysShift() endInMillis = "+endInMillis);
			getLogger().error("*** CalendarCounter.calculateTimeLeftForTodaysShift() time left today = "+(endInMillis - nowInMillis));
		}

		return  (endInMillis - nowInMillis);

	}

	/**
	 * For a period on the target's date, returns the time from its start (moved to that date) to
	 * the target; for any other period, its real end minus its starttime on its workdate. Example: start
	 * 08:00, target 14:00 the same day gives 6h. The result is negative when the target precedes
	 * the start, and callers do not clamp each term.
	 */
	private static long calculateTimeLeftBeforeTarget(MboRemote workPeriod,Date targetDate)
	throws RemoteException,MXException
	{

		Date workdate=workPeriod.getDate("workdate");
		Date start=workPeriod.getDate("starttime");
		Date end =workPeriod.getDate("endtime");

		// Workdate and target are both cut to midnight in the default time zone, so the date
		// equality test below ignores time of day.
		Calendar calWorkdate=Calendar.getInstance (TimeZone.getDefault());
		calWorkdate.setTime(workdate);
		calWorkdate.set( Calendar.HOUR_OF_DAY, 0 );
		calWorkdate.set( Calendar.MINUTE, 0 );
		calWorkdate.set( Calendar.SECOND, 0 );
		calWorkdate.set( Calendar.MILLISECOND, 0 );

		Calendar calTargetWithTime=Calendar.getInstance (TimeZone.getDefault());
		calTargetWithTime.setTime(targetDate);

		Calendar calTargetNoTime=Calendar.getInstance (TimeZone.getDefault());
		calTargetNoTime.setTime(targetDate);
		calTargetNoTime.set( Calendar.HOUR_OF_DAY, 0 );
		calTargetNoTime.set( Calendar.MINUTE, 0 );
		calTargetNoTime.set( Calendar.SECOND, 0 );
		calTargetNoTime.set( Calendar.MILLISECOND, 0 );

		Calendar calStart = Calendar.getInstance (TimeZone.getDefault());
		calStart.setTime(start);
		// Setting year, month and day keeps starttime's hour, minute and second, which places the
		// start on the workdate.
		calStart.set(calWorkdate.get(Calendar.YEAR), calWorkdate.get(Calendar.MONTH), calWorkdate.get(Calendar.DAY_OF_MONTH));

		Calendar calEnd = CalendarCounter.getRealEndCalendar(workPeriod);

		Calendar calEndOrg = Calendar.getInstance (TimeZone.getDefault());
		calEndOrg.setTime(end);


		long nowInMillis=calTargetWithTime.getTimeInMillis();
		long startInMillis=calStart.getTimeInMillis();
		long endInMillis=calEnd.getTimeInMillis();

		if(getLogger().isErrorEnabled())
		{
			SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy HH:mm");

			getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): ORIGINAL = "+date_format.format(calEndOrg.getTime()));
			getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): ... ");
			getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): WorkDate = "+date_format.format(calWorkdate.getTime()));
			getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): TargetNoTime = "+date_format.format(calTargetNoTime.getTime()));
			getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): nowInMillis = "+nowInMillis);
			getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): endInMillis = "+endInMillis);
			getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): time left today = "+(endInMillis - nowInMillis));
		}
		// This branch applies only when the period falls on the target's own date, so it counts
		// work from the start up to the target instead of the full span.
		if(calWorkdate.getTime().compareTo(calTargetNoTime.getTime())==0 )
		{

//			TODO - create a master function for this

			calStart.set(Calendar.YEAR,calTargetWithTime.get(Calendar.YEAR));
			calStart.set(Calendar.MONTH,calTargetWithTime.get(Calendar.MONTH));
			calStart.set(Calendar.DAY_OF_MONTH,calTargetWithTime.get(Calendar.DAY_OF_MONTH));

			nowInMillis=calTargetWithTime.getTimeInMillis();
			startInMillis=calStart.getTimeInMillis();

			if(getLogger().isErrorEnabled())
			{
				SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy HH:mm");

				getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): ...222 ");
				getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): Now = "+date_format.format(calTargetWithTime.getTime()));
				getLogger().error("*** CalendarCounter.calculateTimeLeftBeforeTarget(): Start = "+date_format.format(calStart.getTime()));
			}


			return  (nowInMillis - startInMillis);
		}

		return  (endInMillis - startInMillis);

	}

	/**
	 * Subtracts from the stored elapsed time the working time between the target and now, using
	 * periods whose workdate runs from the target's date up to, but not including, now's date. The
	 * first row adds the time from the target to that period's real end; each later row adds its
	 * full length, or start to target if it falls on the target's date. Example: elapsed 3h, 2h
	 * left after the target on its day, and a full 8h period the next day give 3h - 10h = -7h.
	 */
	private static long calculateNewElapsedTime(Date now, ReferencePointData refPointData ) throws RemoteException,
	MXException{

		if(getLogger().isErrorEnabled())
			getLogger().error("*** CalendarCounter: Inside calculateNewElapsedTime()  **** ");

			String calendar=refPointData.getCalendar();

			String shift=refPointData.getShift();

			long elapsedtime=refPointData.getElapsedTimeInMillis();

			String calorgid=refPointData.getCalendarOrgID();

			Date slaTargetValue = refPointData.getNonSLATargetDateValue();

			String where;

			where="calnum = :1 and shiftnum = :2 and orgid = :3 and workdate >= :4 and workdate< :5";

			// No calendar or null check happens here; the only caller has already passed both
			// tests.
			MboRemote escalationMbo = refPointData.getEscalationPointRemote();

			SqlFormat sqf = new SqlFormat(escalationMbo, where);

			sqf.setObject(1, "WORKPERIOD", "calnum", calendar);
			sqf.setObject(2, "WORKPERIOD", "shiftnum", shift);
			sqf.setObject(3, "WORKPERIOD", "orgid", calorgid);

			sqf.setDate(4, slaTargetValue);
			sqf.setDate(5, now);

			where = sqf.format();

			MboSetRemote workperiods = escalationMbo.getMboSet("$workperiodrange1","WORKPERIOD",where);

			long totalShiftTimeAfterTarget = 0;

			for(int i=0;;i++) {

				MboRemote workPeriod = workperiods.getMbo(i);

				if(workPeriod !=null)
				{
					if(i==0)
					{
						// Passing the target as the reference time measures from the target to the
						// end of that first period.
						totalShiftTimeAfterTarget =  calculateTimeLeftForTodaysShift(workPeriod,slaTargetValue);
						if(getLogger().isErrorEnabled())
							getLogger().error("*** CalendarCounter.calculateNewElapsedTime(): Time Left on Target day = "+totalShiftTimeAfterTarget);
					}
					else
					{
						totalShiftTimeAfterTarget += calculateTimeLeftBeforeTarget(workPeriod,slaTargetValue);
						if(getLogger().isErrorEnabled())
							getLogger().error("*** CalendarCounter.calculateNewElapsedTime(): Time After Target = "+totalShiftTimeAfterTarget);
					}
				}
				else
					break;
			}

			getLogger().error("*** CalendarCounter.calculateNewElapsedTime(): Returning: "+(elapsedtime - totalShiftTimeAfterTarget));
			// Not clamped: the result may be negative, and the caller relies on its sign to choose
			// the firing rule.
			return ( elapsedtime - totalShiftTimeAfterTarget );
	}

	/**
	 * Computes when a work period actually ends: starttime's time of day placed on WORKDATE, then
	 * WORKHOURS added. A shift starting 22:00 with 8 work hours therefore ends at 06:00 on the day
	 * after its workdate. Unlike endtime, the result carries a real date, which the span
	 * calculations above need.
	 */
	public static Calendar getRealEndCalendar(MboRemote workPeriod) throws RemoteException, MXException {
		getLogger().error("*** #getRealEndCalendar... ");
		SimpleDateFormat date_format = new SimpleDateFormat("MMM dd,yyyy HH:mm");

		Date start=workPeriod.getDate("starttime");

		if(getLogger().isErrorEnabled()) getLogger().error("*** #getRealEndCalendar WorkDate... "+start);

		Calendar startDate = Calendar.getInstance (TimeZone.getDefault());
		startDate.setTime(start);

		getLogger().error("*** #getRealEndCalendar StartDate HOUR_OF_DAY ... "+startDate.get(Calendar.HOUR_OF_DAY));

		double hours=workPeriod.getDouble("WORKHOURS");


		Date wdate =workPeriod.getDate("WORKDATE");

		if(getLogger().isErrorEnabled())
			getLogger().error("*** #getRealEndCalendar WorkDate... "+date_format.format(wdate.getTime()));

		GregorianCalendarPlus newDate = new GregorianCalendarPlus(TimeZone.getDefault());
		// Only the workdate's date survives, because its time fields are overwritten with
		// starttime's just below.
		newDate.setTimeInMillis(wdate.getTime());

		//set the start time because we want the shift to start at same time on the workdate
		newDate.set( Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY ));
		newDate.set( Calendar.MINUTE, startDate.get(Calendar.MINUTE ));
		newDate.set( Calendar.SECOND, startDate.get(Calendar.SECOND) );
		newDate.set( Calendar.MILLISECOND, startDate.get(Calendar.MILLISECOND ));

		if(getLogger().isErrorEnabled()){
			getLogger().error("*** #getRealEndCalendar NEWDATE HOUR_OF_DAY ... "+newDate.get(Calendar.HOUR_OF_DAY));
			getLogger().error("*** #getRealEndCalendar NEWDATE BEFORE adding hours... "+date_format.format(newDate.getTime()));
		}

		// WORKHOURS is a double and goes to GregorianCalendarPlus's own add overload, not to
		// Calendar's int-only add.
		newDate.add(Calendar.HOUR,hours);
		if(getLogger().isErrorEnabled()){
			getLogger().error("*** #getRealEndCalendar NEWDATE... "+date_format.format(newDate.getTime()));
			getLogger().error("*** #getRealEndCalendar STARTDATE with new time... "+date_format.format(startDate.getTime()));
			getLogger().error("*** #getRealEndCalendar Hours... "+hours);
			getLogger().error("*** #getRealEndCalendar Returning... "+date_format.format(newDate.getTime()));
		}


		return newDate;

	}

}
