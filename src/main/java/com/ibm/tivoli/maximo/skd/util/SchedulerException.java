package com.ibm.tivoli.maximo.skd.util;

import psdi.util.MXException;

/**
 * A failure of the scheduler: an MXException of the message group "scheduler" with the given key.
 */
public class SchedulerException extends MXException
{
	static final long serialVersionUID = 1L;

	public SchedulerException(String errorKey, Object[] params)
	{
		super("scheduler", errorKey, params);
	}

	public SchedulerException(String errorKey, Throwable detail)
	{
		super("scheduler", errorKey, detail);
	}

	public SchedulerException(String errorKey, Object[] params, Throwable detail)
	{
		super("scheduler", errorKey, params, detail);
	}
}
