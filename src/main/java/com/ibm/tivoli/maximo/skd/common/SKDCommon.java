package com.ibm.tivoli.maximo.skd.common;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Shared helpers of the scheduler: a date's day as a Calendar, and the where clauses of a
 * project's labor and crew resource queries.
 */
public class SKDCommon
{
	/**
	 * A calendar at the start (00:00:00.000) of the given date's day.
	 */
	public static Calendar getCalendarTime(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/**
	 * The where clauses of the project's resource queries (SKDRESQUERY) on LABOR, each in
	 * parentheses and joined with "or"; "" when there are none.
	 */
	public static String getLaborQuery(MboRemote project) throws MXException, RemoteException
	{
		return getResourceQuery(project, "LABOR");
	}

	/**
	 * The same for the resource queries on AMCREW.
	 */
	public static String getCrewQuery(MboRemote project) throws MXException, RemoteException
	{
		return getResourceQuery(project, "AMCREW");
	}

	private static String getResourceQuery(MboRemote project, String objectName) throws MXException, RemoteException
	{
		StringBuffer where = new StringBuffer();
		if (project == null)
			return "";
		MboSetRemote queries = project.getMboSet("SKDRESQUERY");
		MboRemote query = null;
		for (int i = 0; (query = queries.getMbo(i)) != null; i++)
		{
			if (!objectName.equalsIgnoreCase(query.getString("objectname")) || query.isNull("whereclause"))
				continue;
			if (where.length() > 0)
				where.append(" or ");
			where.append("(").append(query.getString("whereclause")).append(")");
		}
		return where.toString();
	}
}
