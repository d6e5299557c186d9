/*
 * Checks that skdcompend is not before skdcompstart on the same record and raises
 * calendar/startenddate if it is; when either date is empty, the check passes.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDProjectComplianceEnd extends MAXTableDomain
{

	public FldSKDProjectComplianceEnd(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void validate()
		throws MXException, RemoteException
	{
		MboValue endDateValue = getMboValue();
		if(endDateValue.isNull())
		{
			return;
		}
		MboValue startDateValue = getMboValue("skdcompstart");
		if(startDateValue.isNull())
		{
			return;
		}
		Date endDate = endDateValue.getDate();
		Date startDate = startDateValue.getDate();
		// Equal dates pass because before() is strict; the opposite direction is checked by
		// FldSKDProjectComplianceStart.
		if(endDate.before(startDate))
		{
			throw new MXApplicationException("calendar", "startenddate");
		} else
		{
			return;
		}
	}
}
