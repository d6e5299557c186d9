/*
 * Field class that adds no behaviour to MboValueAdapter, so the attached field gets default
 * handling.
 */
package com.ibm.tivoli.maximo.skd.app;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;

public class FldSKDOriginDestMatrixReverseUpdate extends MboValueAdapter
{

	public FldSKDOriginDestMatrixReverseUpdate(MboValue mbv)
	{
		super(mbv);
	}

}
