package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvResource;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A resource of the scheduler's Gantt model (a craft, labor, crew or tool of the project), with
 * named properties such as _REFOBJECTNAME and _PARENTID.
 */
public class MXResource implements IlvResource, Serializable
{
	private static final long serialVersionUID = 1L;

	private final String id;
	private final HashMap<String, Object> properties = new HashMap<String, Object>();

	public MXResource(String id)
	{
		this.id = id;
	}

	public String getID()
	{
		return id;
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
