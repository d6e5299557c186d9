/*
 * When an existing record loads, copies the createdate of the first related SKDCOST row into
 * skdcostcaldate.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSKDCostCalDate extends MAXTableDomain
{

	public FldSKDCostCalDate(MboValue mbv)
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
		MboSetRemote skdCostSet = skdProject.getMboSet("SKDCOST");
		// With no rows, the field keeps its initial value; which row counts as first depends on
		// the order of the SKDCOST relationship.
		if(!skdCostSet.isEmpty() && skdCostSet.getMbo(0) != null)
		{
			skdProject.setValue("skdcostcaldate", skdCostSet.getMbo(0).getDate("createdate"), 11L);
		}
		skdCostSet.close();
	}
}
