/*
 * Field validator that rejects a record whose optsndbport text does not parse as a Java int,
 * raising the system/invalidamount error with that text.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldMXODMAppPort extends MboValueAdapter
{

	public FldMXODMAppPort(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void validate()
		throws MXException, RemoteException
	{
		// Reads the optsndbport attribute from the record rather than this field's own value, so
		// that column is checked whichever field this class is attached to.
		MXODMApp mxODMApp = (MXODMApp)getMboValue().getMbo();
		String port = mxODMApp.getString("optsndbport");
		try
		{
			// The parsed number is discarded and only the exception matters: "8080" passes, while
			// "80a" or a value beyond the int range fails.
			Integer.parseInt(port);
		}
		catch (NumberFormatException e)
		{
			Object param[] = {
				port
			};
			throw new MXApplicationException("system", "invalidamount", param);
		}
	}
}
