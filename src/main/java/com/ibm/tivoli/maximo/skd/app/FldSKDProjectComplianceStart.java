/*
 * When a compliance start date is set, makes skdcompend required, recomputes the project's next
 * due date, and rejects a start that falls after an existing end date. Clearing the start returns
 * at once and leaves the required flag on skdcompend as it was.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSKDProjectComplianceStart extends MAXTableDomain
{

	public FldSKDProjectComplianceStart(MboValue mbv)
		throws MXException
	{
		super(mbv);
	}

	public void validate()
		throws MXException, RemoteException
	{
		SKDProject skdProject = (SKDProject)getMboValue().getMbo();
		MboValue startDateValue = getMboValue();
		if(startDateValue.isNull())
		{
			return;
		}
		if(!startDateValue.isNull())
		{
			skdProject.setFieldFlag("skdcompend", REQUIRED, true);
			// setNextDueDate is called before the ordering check, so the due date is recomputed
			// even when the check then throws.
			skdProject.setNextDueDate();
		} else
		{
			skdProject.setFieldFlag("skdcompend", REQUIRED, false);
		}
		MboValue endDateValue = getMboValue("skdcompend");
		if(endDateValue.isNull())
		{
			return;
		}
		Date startDate = startDateValue.getDate();
		Date endDate = endDateValue.getDate();
		// Equal dates pass; FldSKDProjectComplianceEnd checks the same pair from the end date's
		// side.
		if(startDate.after(endDate))
		{
			throw new MXApplicationException("calendar", "startenddate");
		} else
		{
			return;
		}
	}
}
