/*
 * On initialisation, fills the value field from alnvalue, numvalue or tablevalue according to the
 * data type of the related asset attribute. Any exception raised by the standard validation is
 * suppressed.
 */
package com.ibm.tivoli.maximo.fwm.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldSpecificationValue extends MboValueAdapter
{
	public FldSpecificationValue(MboValue mbv)
	{
		super(mbv);
	}
	public void validate() throws MXException, RemoteException
	{
		try
		{
			super.validate();
		}
		catch(Exception e)
		{
		}
	}
	public void initValue()
		throws MXException, RemoteException
	{
		super.initValue();
		MboRemote mbo = getMboValue().getMbo();
		String dataType = mbo.getString("assetattribute.datatype");
		String value = null;
		// For any other data type, value stays null, and that null is still written.
		if(dataType.equals("ALN"))
			value = mbo.getString("alnvalue");
		else
		if(dataType.equals("NUMERIC"))
			value = mbo.getString("numvalue");
		else
		if(dataType.equals("MAXTABLE"))
			value = mbo.getString("tablevalue");
		mbo.setValue("value", value, 11L);
	}
}
