/*
 * When this field is edited on a record that has an owner, marks the record's source as USER,
 * translated to the external value of the SOURCE synonym domain.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSKDOriginDestMatrixTravelTime extends MboValueAdapter
{

	public FldSKDOriginDestMatrixTravelTime(MboValue mbv)
	{
		super(mbv);
	}

	public void action()
		throws MXException, RemoteException
	{
		MboRemote matrix = getMboValue().getMbo();
		MboRemote inputowner = matrix.getOwner();
		// A record without an owner keeps its source unchanged.
		if(inputowner != null)
		{
			matrix.setValue("source", getTranslator().toExternalDefaultValue("SOURCE", "USER", matrix), 11L);
		}
	}

}
