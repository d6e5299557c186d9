package com.ibm.tivoli.maximo.skd.model;

import java.io.Serializable;
import java.util.Date;

/**
 * The typed value of one property of a Gantt object (boolean, number, date or text), kept beside
 * the object's own property.
 */
public class SKDPropertyValue implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Object value;

	public void setValue(boolean value)
	{
		this.value = Boolean.valueOf(value);
	}

	public void setValue(double value)
	{
		this.value = Double.valueOf(value);
	}

	public void setValue(long value)
	{
		this.value = Long.valueOf(value);
	}

	public void setValue(Date value)
	{
		this.value = value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/** The value as a date; null when it is no date. */
	public Date getDate()
	{
		return value instanceof Date ? (Date) value : null;
	}

	/** The value as a whole number; 0 when it is no number. */
	public long getLong()
	{
		return value instanceof Number ? ((Number) value).longValue() : 0L;
	}

	/** The value as a flag; false when it is no flag. */
	public boolean getBoolean()
	{
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : false;
	}
}
