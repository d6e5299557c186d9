/*
 * When a recurring schedule value is entered, copies a display description from a domain row into
 * SCHEDULEDISP and sets SCHEDULETYPE to recurring; clearing the field does nothing.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldOptimParameterSchedule extends MboValueAdapter
{

	public FldOptimParameterSchedule(MboValue mbv)	throws MXException, RemoteException
	{
		super(mbv);
	}

	public void action()
		throws MXException, RemoteException
	{
		MboValue mboValue = getMboValue();
		MboRemote thisMbo = mboValue.getMbo();
		if(!mboValue.isNull())
		{
			// Looks up the ALNDOMAIN row of domain REPORTSCHDISP with value SELECTED through the
			// $FORDESC relationship; only the first row is used.
			MboSetRemote domainSet = thisMbo.getMboSet("$FORDESC", "ALNDOMAIN", "value='SELECTED' and domainid='REPORTSCHDISP'");
			MboRemote domain = domainSet.getMbo(0);
			// If no such row exists, SCHEDULEDISP keeps its old text, but the type still changes.
			if(domain != null)
			{
				// Written without validation or action, so this display text starts no further
				// field logic.
				thisMbo.setValue("SCHEDULEDISP", domain.getString("description"), NOVALIDATION_AND_NOACTION);
			}
			thisMbo.setValue("SCHEDULETYPE", "recurring", NOACCESSCHECK);
		}
	}
}
