package com.ibm.tivoli.maximo.amcrew.app.virtual;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

/**
 * Field class of the day columns of the daily crew reassignment dialog (one column a work day).
 */
public class FldCrewWorkDate extends MboValueAdapter
{
	public FldCrewWorkDate(MboValue mbv)
	{
		super(mbv);
	}
}
