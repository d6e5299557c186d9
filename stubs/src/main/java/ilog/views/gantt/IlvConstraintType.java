package ilog.views.gantt;

import java.io.Serializable;

/**
 * Stand-in for the Gantt chart library's constraint type between two activities (e.g.
 * "End-To-Start").
 */
public class IlvConstraintType implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;

	public IlvConstraintType(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
