package com.ibm.tivoli.maximo.skd.service;

import java.io.Serializable;

/**
 * A data group of scheduler objects (SKDOBJECT.DATAGROUPNAME) with its title; ordered by name.
 */
public class SKDDataGroupInfo implements Comparable<SKDDataGroupInfo>, Serializable
{
	private static final long serialVersionUID = 1L;

	private final String groupName;
	private final String title;

	public SKDDataGroupInfo(String groupName, String title)
	{
		this.groupName = groupName;
		this.title = title;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public String getTitle()
	{
		return title;
	}

	public int compareTo(SKDDataGroupInfo other)
	{
		return groupName.compareTo(other.groupName);
	}
}
