package com.ibm.tivoli.maximo.skd.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One load segment of a PM reservation: the craft load from a forecast start to its end.
 */
public class SKDPMResourceInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Double craftLoad;
	private Date startTime;
	private Date endTime;

	public void setCraftLoad(Double craftLoad)
	{
		this.craftLoad = craftLoad;
	}

	public void setStartTime(Date startTime)
	{
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}
}
