/*
 * When the target start date is set and the target completion date is empty, it fills the
 * completion date with a date five days after the start. When both dates are set, it rejects a
 * completion date that comes before the start.
 */
package com.ibm.tivoli.maximo.map;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTargetStartDate extends MboValueAdapter
{

	public FldTargetStartDate(MboValue mbv)
	{

		super(mbv);

	}

	public void action() throws RemoteException, MXException
	{

		MboValue targStartMboValue = getMboValue("targstartdate");
		MboValue targCompMboValue = getMboValue("targcompdate");

		Date fromDate = null;

		if (!targStartMboValue.isNull()) 
		{
		
			if (targCompMboValue.isNull()) 
			{
			
				fromDate = targStartMboValue.getDate();
				
				GregorianCalendar cal = new GregorianCalendar();
			
				cal.setTime(fromDate);
				// Adding to DAY_OF_MONTH rolls over into the next month. For example, a start on
				// 28 March gives a completion date of 2 April.
				cal.add(Calendar.DAY_OF_MONTH, 5);
				
				targCompMboValue.setValue(cal.getTime());
			}
			
			else 
			{
			
				Date startDate = getMboValue("targstartdate").getDate();
				Date finishDate = targCompMboValue.getDate();
				
				// before is strict, so a completion date equal to the start passes.
				if (finishDate.before(startDate))
				{
				
					throw new MXApplicationException("sla",
							"invalidStartEndDate");
				}				
			}
		}
	}
}
