/*
 * Keeps a crew record's working day and the bounds of its shift. init fills an empty CREWDATE with
 * the server's date. getCurrentShiftStartDate and getCurrentShiftEndDate both go through
 * shiftTime, which looks up the work period for the crew's calendar and shift on the given day and
 * sets its start and end times onto that day. The grid flag and the server date column are held in
 * fields, not attributes, and are only stored and returned by their accessors. Every member from
 * getLabors on throws the exception built by notSupported.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * A crew (AMCREW): its labor, positions, tools and tool sequences, with the work periods of its
 * calendar and shift (CALNUM, SHIFTNUM) giving the shift of a day. CREWDATE (not persistent) is
 * the day the crew's requirement statuses and available hours are computed for. Members of the
 * remote interface that nothing in the program calls refuse with amcrew/notsupported.
 */
public class AMCrew extends StatefulMbo implements AMCrewRemote
{
	/**
	 * Starts false and changes only through setAMGridCreated.
	 */
	private boolean amGridCreated = false;

	/**
	 * Held by reference as given; null until set.
	 */
	private Date[] serverDateColumn = null;

	public AMCrew(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The crew date starts as today. */
	public void init() throws MXException
	{
		super.init();
		try
		{
			// Only an empty CREWDATE is filled, so a value already on the record is kept; 11L is
			// the same access flag setCrewDate passes.
			if (isNull("CREWDATE"))
				setValue("CREWDATE", MXServer.getMXServer().getDate(), 11L);
		}
		catch (RemoteException e)
		{
			// The remote failure is wrapped in an MXSystemException, since init declares only
			// MXException.
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	protected StatusHandler getStatusHandler()
	{
		// A new plain StatusHandler on each call.
		return new StatusHandler(this);
	}

	/**
	 * The start of the crew's shift on the day of serverDate (now when null): that day at the
	 * start time of the crew's work period of the day. Without a work period, the date itself.
	 */
	public Date getCurrentShiftStartDate(Date serverDate) throws MXException, RemoteException
	{
		return shiftTime(serverDate, true);
	}

	/**
	 * The end of the crew's shift on the day of serverDate (now when null): that day at the end
	 * time of the work period, the next day when the shift ends at or before its start. Without a
	 * work period, the date itself.
	 */
	public Date getCurrentShiftEndDate(Date serverDate) throws MXException, RemoteException
	{
		return shiftTime(serverDate, false);
	}

	/**
	 * day is the date cut to midnight in the JVM's default time zone. The relationship set
	 * $SHIFTOFDAY on WORKPERIOD, matched on CALNUM, ORGID and SHIFTNUM, gets workdate equal to
	 * that midnight as its where clause and is reset to query again. Its first record is taken as
	 * the day's work period.
	 */
	private Date shiftTime(Date serverDate, boolean start) throws MXException, RemoteException
	{
		Date date = serverDate != null ? serverDate : new Date();
		Calendar day = new GregorianCalendar();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		SqlFormat sqf = new SqlFormat(this, "workdate = :1");
		sqf.setDate(1, day.getTime());
		MboSetRemote wpSet = getMboSet("$SHIFTOFDAY", "WORKPERIOD", "calnum = :calnum and orgid = :orgid and shiftnum = :shiftnum");
		wpSet.setWhere(sqf.format());
		wpSet.reset();
		MboRemote workPeriod = wpSet.getMbo(0);
		// No work period, or one without a start or end time, returns the input date (or now)
		// unchanged, not cut to midnight.
		if (workPeriod == null || workPeriod.isNull("starttime") || workPeriod.isNull("endtime"))
			return date;
		Date startTime = onDay(day, workPeriod.getDate("starttime"));
		if (start)
			return startTime;
		Date endTime = onDay(day, workPeriod.getDate("endtime"));
		// An end at or before the start means the shift runs past midnight: start 22:00 and end
		// 06:00 on day D give an end of 06:00 on day D+1, and equal times give exactly 24 hours.
		if (!endTime.after(startTime))
		{
			Calendar next = new GregorianCalendar();
			next.setTime(endTime);
			next.add(Calendar.DAY_OF_MONTH, 1);
			endTime = next.getTime();
		}
		return endTime;
	}

	/** The day at the time of day of time. */
	private static Date onDay(Calendar day, Date time)
	{
		Calendar t = new GregorianCalendar();
		t.setTime(time);
		// day is cloned so that shiftTime can reuse it for the end time. Milliseconds stay zero
		// from day, and both calendars use the default time zone.
		Calendar result = (Calendar) day.clone();
		result.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
		result.set(Calendar.SECOND, t.get(Calendar.SECOND));
		return result.getTime();
	}

	/**
	 * Uses the same 11L flag as init.
	 */
	public void setCrewDate(Date crewDate) throws MXException, RemoteException
	{
		setValue("CREWDATE", crewDate, 11L);
	}

	public Date getCrewDate() throws MXException, RemoteException
	{
		return getDate("CREWDATE");
	}

	public boolean isAMGridCreated() throws MXException, RemoteException
	{
		return amGridCreated;
	}

	public void setAMGridCreated(boolean amGridCreated) throws MXException, RemoteException
	{
		this.amGridCreated = amGridCreated;
	}

	public Date[] getServerDateColumn() throws MXException, RemoteException
	{
		return serverDateColumn;
	}

	public void setServerDateColumn(Date[] serverDateColumn) throws MXException, RemoteException
	{
		this.serverDateColumn = serverDateColumn;
	}

	/**
	 * Builds a fresh exception with group amcrew and key notsupported; callers throw it, so the
	 * stack trace shows which member refused.
	 */
	private MXException notSupported()
	{
		return new MXSystemException("amcrew", "notsupported");
	}

	/**
	 * This member and every one after it throw notSupported().
	 */
	public Collection getLabors(Date clientTime) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Collection getTools(Date clientTime) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void refreshkRequirements() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void associateCrewType() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public MboRemote getAvailableMbo(Date date) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public List<MboRemote> getAvailableMboList(Date date) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Date getClientDTFromServerDT(Date serverDT, GregorianCalendar crewShiftStart) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void setWorkHrs(Date date) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public double getAvailableHours(Date clientWorkDate) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Date getDateTime(Date date, Date time) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Date getWPEndDateTime(MboRemote wp, Date date, GregorianCalendar crewShiftStart) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Date getServerDTFromClientDT(Date dt, GregorianCalendar crewShiftStart) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public MboSetRemote getDayNAssignmentSet(MboRemote wp, Date clientWorkStartTime, Date clientWorkEndTime) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public double getAssignedHours(boolean workQueryVal, Date crewWorkCompDate, Date crewWorkStartDate, MboSetRemote dayNAssignmentSet)
			throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void checkCalendarAndShift() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void childHasChanged() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void calculateAvailabilityData() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public MboRemote getCompositeWP(List<MboRemote> wps, Date date) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void updateStandardRate() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public MboRemote getValidContract(Date date) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public int getCrewMemberCount(Date crewDate) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public String getAddressString() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Double getLatitudeY() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Double getLongitudeX() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Double getAltitude() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Double getAltitudeAccuracy() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Double getHeading() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Date getLastUpdate() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Double getLocationAccuracy() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Double getSpeed() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void saveLBSData(Double lat, Double lng, Double locationAccuracy, Double altitudeAccuracy, Double altitude, Double heading, Double speed)
			throws MXException, RemoteException
	{
		throw notSupported();
	}

	public boolean isGISDataReadonly() throws MXException, RemoteException
	{
		throw notSupported();
	}

	public void saveGISData(String address, String lat, String lng) throws MXException, RemoteException
	{
		throw notSupported();
	}

	public Boolean hasCoords() throws MXException, RemoteException
	{
		throw notSupported();
	}
}
