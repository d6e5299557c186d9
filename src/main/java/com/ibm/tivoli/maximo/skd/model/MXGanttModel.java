package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvTimeInterval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The scheduler's Gantt model of a project: the activities as a tree under a root activity (ID
 * ROOT), the reservations of resources by activities, and the app links per work order class.
 */
public class MXGanttModel implements IlvGanttModel, Serializable
{
	private static final long serialVersionUID = 1L;

	private final MXActivity root;
	private final IdentityHashMap<IlvActivity, List<IlvActivity>> children = new IdentityHashMap<IlvActivity, List<IlvActivity>>();
	private final IdentityHashMap<IlvActivity, IlvActivity> parents = new IdentityHashMap<IlvActivity, IlvActivity>();
	private final IdentityHashMap<IlvActivity, List<IlvReservation>> reservations = new IdentityHashMap<IlvActivity, List<IlvReservation>>();
	private final HashMap<String, HashMap<String, HashMap<String, String>>> applinks = new HashMap<String, HashMap<String, HashMap<String, String>>>();

	public MXGanttModel()
	{
		Date now = new Date();
		root = new MXActivity("ROOT", "ROOT", new IlvTimeInterval(now, now));
		root.setProperty("_DUMMY", Boolean.TRUE);
	}

	public IlvActivity getRootActivity()
	{
		return root;
	}

	public void addActivity(IlvActivity activity, IlvActivity parent)
	{
		addActivity(activity, parent, -1);
	}

	/** Adds the activity under the parent (the root when null) at the index (-1: last). */
	public void addActivity(IlvActivity activity, IlvActivity parent, int index)
	{
		if (parent == null)
			parent = root;
		removeActivity(activity);
		List<IlvActivity> list = children.get(parent);
		if (list == null)
			children.put(parent, list = new ArrayList<IlvActivity>());
		if (index < 0 || index > list.size())
			list.add(activity);
		else
			list.add(index, activity);
		parents.put(activity, parent);
	}

	/** Takes the activity (with its children) out of its parent. */
	public void removeActivity(IlvActivity activity)
	{
		IlvActivity parent = parents.remove(activity);
		if (parent != null)
			children.get(parent).remove(activity);
	}

	public IlvActivity getParent(IlvActivity activity)
	{
		return parents.get(activity);
	}

	public int getChildActivityCount(IlvActivity parent)
	{
		List<IlvActivity> list = children.get(parent);
		return list == null ? 0 : list.size();
	}

	public IlvActivity getChildActivity(IlvActivity parent, int index)
	{
		return children.get(parent).get(index);
	}

	public Iterator<IlvActivity> childActivityIterator(IlvActivity parent)
	{
		List<IlvActivity> list = children.get(parent);
		return list == null ? new ArrayList<IlvActivity>().iterator() : new ArrayList<IlvActivity>(list).iterator();
	}

	public void addReservation(IlvReservation reservation)
	{
		List<IlvReservation> list = reservations.get(reservation.getActivity());
		if (list == null)
			reservations.put(reservation.getActivity(), list = new ArrayList<IlvReservation>());
		list.add(reservation);
	}

	public Iterator<IlvReservation> reservationIterator(IlvActivity activity)
	{
		List<IlvReservation> list = reservations.get(activity);
		return list == null ? new ArrayList<IlvReservation>().iterator() : list.iterator();
	}

	/** The app links (property name to app and object) of a work order class; null when unknown. */
	public HashMap<String, HashMap<String, String>> getActivityApplinkList(String woClass)
	{
		return applinks.get(woClass);
	}

	public void setActivityApplinkList(String woClass, HashMap<String, HashMap<String, String>> applinkList)
	{
		applinks.put(woClass, applinkList);
	}
}
