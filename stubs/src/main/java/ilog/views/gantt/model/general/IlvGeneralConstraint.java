package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stand-in for the Gantt chart library's general constraint: a typed link from one activity to
 * another, with named properties.
 */
public class IlvGeneralConstraint implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final IlvActivity from;
	private final IlvActivity to;
	private final IlvConstraintType type;
	private final HashMap<String, Object> properties = new HashMap<String, Object>();

	public IlvGeneralConstraint(IlvActivity from, IlvActivity to, IlvConstraintType type)
	{
		this.from = from;
		this.to = to;
		this.type = type;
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
}
