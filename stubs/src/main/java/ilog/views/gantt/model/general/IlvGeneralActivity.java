package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Stand-in for the Gantt chart library's general activity: an id, a name, a time interval and
 * named properties. Moving the start keeps the duration; setting the end keeps the start.
 */
public class IlvGeneralActivity implements IlvActivity, Serializable
{
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private Date start;
	private Date end;
	private final LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

	public IlvGeneralActivity(String id, String name, Date start, Date end)
	{
		this(id, name, new IlvTimeInterval(start, end));
	}

	public IlvGeneralActivity(String id, String name, Date start, IlvDuration duration)
	{
		this(id, name, new IlvTimeInterval(start, new Date(start.getTime() + duration.getMillis())));
	}

	public IlvGeneralActivity(String id, String name, IlvTimeInterval interval)
	{
		this.id = id;
		this.name = name;
		this.start = interval.getStart();
		this.end = interval.getEnd();
	}

	public String getID()
	{
		return id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Date getStartTime()
	{
		return new Date(start.getTime());
	}

	/** Moves the activity: the duration stays. */
	public void setStartTime(Date startTime)
	{
		long duration = end.getTime() - start.getTime();
		start = new Date(startTime.getTime());
		end = new Date(startTime.getTime() + duration);
	}

	public Date getEndTime()
	{
		return new Date(end.getTime());
	}

	/** Sets the end; an end before the start moves the start to it. */
	public void setEndTime(Date endTime)
	{
		end = new Date(endTime.getTime());
		if (end.before(start))
			start = new Date(end.getTime());
	}

	public void setDuration(IlvDuration duration)
	{
		end = new Date(start.getTime() + duration.getMillis());
	}

	public IlvTimeInterval getTimeInterval()
	{
		return new IlvTimeInterval(start, end);
	}

	public void setTimeInterval(Date start, Date end)
	{
		setTimeInterval(new IlvTimeInterval(start, end));
	}

	public void setTimeInterval(IlvTimeInterval interval)
	{
		start = interval.getStart();
		end = interval.getEnd();
	}

	public Object getProperty(String property)
	{
		return properties.get(property);
	}

	/** Sets (null: removes) a property; returns its old value. */
	public Object setProperty(String property, Object value)
	{
		if (value == null)
			return properties.remove(property);
		return properties.put(property, value);
	}

	public Collection<String> getPropertyNames()
	{
		return new ArrayList<String>(properties.keySet());
	}

	public String toString()
	{
		return id;
	}
}
