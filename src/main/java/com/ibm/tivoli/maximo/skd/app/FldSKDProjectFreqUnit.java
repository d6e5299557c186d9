/*
 * Frequency unit field checked against a synonym domain. Each non-null change recomputes the
 * project's next due date. A null value fails in action with the system/null error, which names
 * the column title and the object.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDProjectFreqUnit extends SynonymDomain
{

	public FldSKDProjectFreqUnit(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void validate()
		throws MXException, RemoteException
	{
		// The base validate checks domain membership; a null value passes here and is rejected
		// only in action.
		super.validate();
                  if(getMboValue().isNull())
		{
		 	return;
                  }
		return;
	}

	public void action()
		throws MXException, RemoteException
	{
		SKDProject skdProject = (SKDProject)getMboValue().getMbo();
		if(getMboValue().isNull())
		{
			throw new MXApplicationException("system", "null", new String[] {
				getMboValue().getColumnTitle(), skdProject.getName()
			});
		} else
		{
			// The same recomputation runs when the frequency field changes, so editing either
			// value refreshes the due date.
			skdProject.setNextDueDate();
			return;
		}
	}
}
