/*
 * Field action that makes TOEMAILADDR required when this boolean field becomes true, and makes it
 * optional and empties it when it becomes false.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldOptimParameterAsync extends MboValueAdapter {

	public FldOptimParameterAsync(MboValue mbv) throws MXException,RemoteException {
		super(mbv);
	}

	public void action() throws MXException,RemoteException {

		MboValue mboValue = getMboValue();
		MboRemote thisMbo = mboValue.getMbo();

		// getBoolean reads the new value of the field this adapter is attached to.
		if(mboValue.getBoolean())
		{
			thisMbo.setFieldFlag("TOEMAILADDR", REQUIRED, true);
		}
		else
		{

			thisMbo.setFieldFlag("TOEMAILADDR", REQUIRED, false);
			// Clearing the value as well as the flag means switching the option off leaves no
			// address behind.
			thisMbo.setValueNull("TOEMAILADDR", 11L);
		}
	}
}
