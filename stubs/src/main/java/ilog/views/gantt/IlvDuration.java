package ilog.views.gantt;

import java.io.Serializable;

/**
 * Stand-in for the Gantt chart library's duration: a length of time in milliseconds.
 */
public class IlvDuration implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final long millis;

	public IlvDuration(long millis)
	{
		this.millis = millis;
	}

	public long getMillis()
	{
		return millis;
	}
}
