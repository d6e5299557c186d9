/*
 * Keeps the booleans OMAXASSIGNWO and OMAXSUMPRWO opposite each other: whichever one this is
 * attached to, setting it true makes the other false and setting it false makes the other true.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSKDOptimParameterMaxWO extends MboValueAdapter
{

	public FldSKDOptimParameterMaxWO(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void action()
		throws MXException, RemoteException
	{
		MboRemote inputparam = getMboValue().getMbo();
		// The attribute name picks the partner field, so one class serves both columns; names are
		// compared in upper case.
		String attrName = getMboValue().getName().toUpperCase();
		// Example: setting OMAXASSIGNWO to true sets OMAXSUMPRWO to false, and setting it to false
		// sets OMAXSUMPRWO to true.
		if(getMboValue().getBoolean())
		{
			if(attrName.equals("OMAXASSIGNWO"))
			{
				inputparam.setValue("OMAXSUMPRWO", false);
			} else
			if(attrName.equals("OMAXSUMPRWO"))
			{
				inputparam.setValue("OMAXASSIGNWO", false);
			}
		} else
		if(attrName.equals("OMAXASSIGNWO"))
		{
			inputparam.setValue("OMAXSUMPRWO", true);
		} else
		if(attrName.equals("OMAXSUMPRWO"))
		{
			inputparam.setValue("OMAXASSIGNWO", true);
		}
	}
}
