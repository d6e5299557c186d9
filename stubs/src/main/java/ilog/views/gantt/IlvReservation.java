package ilog.views.gantt;

/**
 * Stand-in for the Gantt chart library's reservation: an activity's use of a resource.
 */
public interface IlvReservation
{
	IlvActivity getActivity();

	IlvResource getResource();
}
