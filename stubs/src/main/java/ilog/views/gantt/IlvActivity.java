package ilog.views.gantt;

import java.util.Date;

/**
 * Stand-in for the Gantt chart library's activity: an identified, named piece of work with a time
 * interval.
 */
public interface IlvActivity
{
	String getID();

	String getName();

	Date getStartTime();

	Date getEndTime();

	IlvTimeInterval getTimeInterval();
}
