package ilog.views.gantt;

import java.util.Iterator;

/**
 * Stand-in for the Gantt chart library's data model: a tree of activities under a root activity,
 * and the reservations of resources by activities.
 */
public interface IlvGanttModel
{
	IlvActivity getRootActivity();

	/** Adds the activity as the last child of the parent. */
	void addActivity(IlvActivity activity, IlvActivity parent);

	/** Adds the activity as the parent's child at the index. */
	void addActivity(IlvActivity activity, IlvActivity parent, int index);

	IlvActivity getParent(IlvActivity activity);

	int getChildActivityCount(IlvActivity parent);

	IlvActivity getChildActivity(IlvActivity parent, int index);

	Iterator<IlvActivity> childActivityIterator(IlvActivity parent);

	/** The reservations of the activity. */
	Iterator<IlvReservation> reservationIterator(IlvActivity activity);
}
