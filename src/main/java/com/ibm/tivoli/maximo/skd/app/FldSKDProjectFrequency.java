/*
 * Requires the frequency field to hold a value, failing validate with system/null (naming the
 * column title and the object) when it is null, and recomputes the project's next due date in
 * action.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDProjectFrequency extends MboValueAdapter
{

	public FldSKDProjectFrequency(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void validate()
		throws MXException, RemoteException
	{
		MboValue freq = getMboValue();
		if(freq.isNull())
		{
			throw new MXApplicationException("system", "null", new String[] {
				freq.getColumnTitle(), getMboValue().getMbo().getName()
			});
		} else
		{
			return;
		}
	}

	public void action()
		throws MXException, RemoteException
	{
		SKDProject skdProject = (SKDProject)getMboValue().getMbo();
		// The frequency unit field also calls setNextDueDate, so changing either the number or its
		// unit refreshes the date.
		skdProject.setNextDueDate();
	}
}
