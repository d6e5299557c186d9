package ilog.views.gantt;

/**
 * Stand-in for the Gantt chart library's resource: what an activity reserves.
 */
public interface IlvResource
{
	String getID();
}
