package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A reservation of the scheduler's Gantt model: an activity's use of a resource, with named
 * properties (the reservation's object and id, the load data).
 */
public class MXReservation implements IlvReservation, Serializable
{
	private static final long serialVersionUID = 1L;

	private final IlvActivity activity;
	private final MXResource resource;
	private final HashMap<String, Object> properties = new HashMap<String, Object>();

	public MXReservation(IlvActivity activity, MXResource resource)
	{
		this.activity = activity;
		this.resource = resource;
	}

	public IlvActivity getActivity()
	{
		return activity;
	}

	public IlvResource getResource()
	{
		return resource;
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
