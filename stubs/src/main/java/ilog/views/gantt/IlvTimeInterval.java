package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the Gantt chart library's time interval: a start and an end date (the end not
 * before the start) and the duration between them.
 */
public class IlvTimeInterval implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Date start;
	private final Date end;

	public IlvTimeInterval(Date start, Date end)
	{
		if (end.before(start))
			throw new IllegalArgumentException("The end " + end + " is before the start " + start);
		this.start = new Date(start.getTime());
		this.end = new Date(end.getTime());
	}

	public Date getStart()
	{
		return new Date(start.getTime());
	}

	public Date getEnd()
	{
		return new Date(end.getTime());
	}

	public IlvDuration getDuration()
	{
		return new IlvDuration(end.getTime() - start.getTime());
	}
}
