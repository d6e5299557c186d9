package com.ibm.tivoli.maximo.skd.service;

import java.io.Serializable;
import java.util.List;

/**
 * The description of a scheduler property of an object (SKDPROPERTY with its SKDPROPERTYMAP row for
 * the object): the object attribute it reads, the attribute of the SKD object that keeps it
 * (persistent properties), and its app link.
 */
public class SKDPropertyInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String skdAttrName;
	private final String attrName;
	private final boolean persistent;
	private final boolean internal;
	private final String applinkObject;
	private final List<String> applinkAppList;

	public SKDPropertyInfo(String skdAttrName, String attrName, boolean persistent, boolean internal,
			String applinkObject, List<String> applinkAppList)
	{
		this.skdAttrName = skdAttrName;
		this.attrName = attrName;
		this.persistent = persistent;
		this.internal = internal;
		this.applinkObject = applinkObject;
		this.applinkAppList = applinkAppList;
	}

	public boolean isPersistent()
	{
		return persistent;
	}

	public boolean isInternal()
	{
		return internal;
	}

	/** The object attribute the property reads. */
	public String getAttrName()
	{
		return attrName;
	}

	/** The attribute of the SKD object that keeps the property (SKDPROPERTY.SKDATTRNAME); null when not persistent. */
	public String getSKDAttrName()
	{
		return persistent ? skdAttrName : null;
	}

	public String getApplinkObject()
	{
		return applinkObject;
	}

	public List<String> getApplinkAppList()
	{
		return applinkAppList;
	}
}
