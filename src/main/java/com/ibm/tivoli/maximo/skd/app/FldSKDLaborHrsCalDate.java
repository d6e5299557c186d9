/*
 * When an existing record loads, copies the createdate of the first related SKDLABORHRS row into
 * skdlaborhrscaldate.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSKDLaborHrsCalDate extends MAXTableDomain
{

	public FldSKDLaborHrsCalDate(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void initValue()
		throws MXException, RemoteException
	{
		MboRemote skdProject = (MboRemote)getMboValue().getMbo();
		// A record still being added is left untouched.
		if(skdProject.toBeAdded())
		{
			return;
		}
		MboSetRemote skdLaborHrsSet = skdProject.getMboSet("SKDLABORHRS");
		// With no rows, the field keeps its initial value; which row counts as first depends on
		// the order of the SKDLABORHRS relationship.
		if(!skdLaborHrsSet.isEmpty() && skdLaborHrsSet.getMbo(0) != null)
		{
			skdProject.setValue("skdlaborhrscaldate", skdLaborHrsSet.getMbo(0).getDate("createdate"), 11L);
		}
		skdLaborHrsSet.close();
	}
}
