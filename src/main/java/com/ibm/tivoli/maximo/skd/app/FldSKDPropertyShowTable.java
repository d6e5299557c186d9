/*
 * Keeps a property's filterable and canbesorted fields in step with its show-in-table flag.
 * Showing makes it filterable and unlocks sorting; hiding clears both and locks sorting.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSKDPropertyShowTable extends MboValueAdapter
{
	public FldSKDPropertyShowTable(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboValue Mbv = getMboValue();
		MboRemote thisMbo = Mbv.getMbo();

		if (Mbv.getBoolean())
		{
			thisMbo.setValue("filterable", true, 11L);
			// Sorting can only be chosen while the property is shown in the table
			thisMbo.setFieldFlag("canbesorted", READONLY, false);
			return;	
		}
		else if (!Mbv.getBoolean())
		{
			// Sorting is cleared before the field is locked, so a hidden property does not keep a
			// sort flag.
			thisMbo.setValue("filterable", false, 11L);
			thisMbo.setValue("canbesorted", false, 11L);
			thisMbo.setFieldFlag("canbesorted", READONLY, true);
			return;
		}
	}
}
