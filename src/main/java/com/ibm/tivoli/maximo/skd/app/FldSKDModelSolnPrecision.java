/*
 * On load, gives avsolnprecision a default of 0.01 when its stored value is null, then rewrites
 * the field as text formatted for the user's locale.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Locale;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class FldSKDModelSolnPrecision extends MboValueAdapter
{

	public FldSKDModelSolnPrecision(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void initValue()
		throws MXException, RemoteException
	{
		super.initValue();
		MboRemote modelMbo = getMboValue().getMbo();
		if (modelMbo.getDatabaseValue("avsolnprecision") == null) {
			// Only a null database value gets the default; any stored value is left for the
			// formatting step.
			modelMbo.setValue("avsolnprecision", 0.01, 11L);
		}

		// translation 
		Locale client_locale = getMboValue().getMbo().getUserInfo().getLocale();
		// Parses the field's current string with the user's locale and formats it again with that
		// same locale's number format, so 0.01 shows as 0,01 in a locale that uses a comma as the
		// decimal separator.
		Double value=MXFormat.stringToDouble(getMboValue().getString(), modelMbo.getUserInfo().getLocale());
		String translated =  NumberFormat.getNumberInstance(client_locale).format(value);
		modelMbo.setValue("avsolnprecision", translated, 11L);
	}

}
