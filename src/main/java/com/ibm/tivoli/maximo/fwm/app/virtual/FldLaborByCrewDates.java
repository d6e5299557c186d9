/*
 * Field action that recomputes REGULARHRS from the start and finish dates and times whenever the
 * field changes. Each date is combined with the hour and minute of its time field. The elapsed
 * time is then converted to hours and stored as a duration string. Nothing is changed while any of
 * the four fields is null.
 */
package com.ibm.tivoli.maximo.fwm.app.virtual;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class FldLaborByCrewDates extends MboValueAdapter
{
	public FldLaborByCrewDates(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		Date startDate = mbo.getDate("STARTDATE");
		Date startTime = mbo.getDate("STARTTIME");
		Date finishDate = mbo.getDate("FINISHDATE");
		Date finishTime = mbo.getDate("FINISHTIME");
		
		if (startDate == null || startTime == null || finishDate == null || finishTime == null)
			return;
		double diff;
		Date beginDate = mergeDayHour(startDate, startTime);
		Date endDate = mergeDayHour(finishDate, finishTime);
		
		long startTimeMili = beginDate.getTime();
		long finishTimeMili = endDate.getTime();
		
		// For a start at 09:00 and a finish at 11:30 on the same day: difference is 9000 seconds,
		// hour is 2.5, minutes is 0 and diff is 2.5.
		double difference = (finishTimeMili - startTimeMili) / 1000d;
		double hour = difference / 3600d;
		double minutes = (difference - hour * 3600d) / 60d;
		diff = hour + minutes / 100d;
		
		String duration = MXFormat.doubleToDuration(diff);
		mbo.setValue("REGULARHRS", duration);
	}

	/**
	 * Keeps the day, seconds and milliseconds of dayDate and takes only the hour and minute from
	 * hourDate, both read in the default time zone.
	 */
	private Date mergeDayHour(Date dayDate, Date hourDate)
	{
		Calendar tempCal = Calendar.getInstance();
		Calendar hourCal = Calendar.getInstance();
		
		tempCal.setTime(dayDate);
        hourCal.setTime(hourDate);
        
        tempCal.set(Calendar.HOUR_OF_DAY, hourCal.get(Calendar.HOUR_OF_DAY));
        tempCal.set(Calendar.MINUTE,  hourCal.get(Calendar.MINUTE));
                
		return tempCal.getTime();
	}
}
