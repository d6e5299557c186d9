/*
 * Rejects a project whose CALENDDATE is earlier than its CALSTARTDATE with the
 * calendar/startenddate error, and the check passes if either date is null.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDProjectCalEndDate extends MboValueAdapter
{

	public FldSKDProjectCalEndDate(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void validate()
		throws MXException, RemoteException
	{
		super.validate();
		SKDProjectRemote skdProject = (SKDProjectRemote)getMboValue().getMbo();
		if(skdProject == null)
		{
			return;
		}
		// Equal dates pass because only a negative compareTo result fails. Both columns are read
		// from the record, so the result is the same whichever date field carries this class.
		if(!skdProject.isNull("CALSTARTDATE") && !skdProject.getDate("CALSTARTDATE").equals("") && !skdProject.isNull("CALENDDATE") && !skdProject.getDate("CALENDDATE").equals("") && skdProject.getDate("CALENDDATE").compareTo(skdProject.getDate("CALSTARTDATE")) < 0)
		{
			throw new MXApplicationException("calendar", "startenddate");
		} else
		{
			return;
		}
	}
}
