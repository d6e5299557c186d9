package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * A labor member of a crew (AMCREWLABOR) from its effective to its end date. The validate flags
 * say which of the entered labor, craft, skill level, vendor and contract fields select the
 * member's labor craft rate in the lookups of those fields.
 */
public class AMCrewLabor extends Mbo
{
	private boolean validateLaborField = false;
	private boolean validateCraftField = false;
	private boolean validateSkillLevelField = false;
	private boolean validateVendorField = false;
	private boolean validateContractField = false;

	public AMCrewLabor(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public boolean getValidateLaborField()
	{
		return validateLaborField;
	}

	public void setValidateLaborField(boolean validate)
	{
		validateLaborField = validate;
	}

	public boolean getValidateCraftField()
	{
		return validateCraftField;
	}

	public void setValidateCraftField(boolean validate)
	{
		validateCraftField = validate;
	}

	public boolean getValidateSkillLevelField()
	{
		return validateSkillLevelField;
	}

	public void setValidateSkillLevelField(boolean validate)
	{
		validateSkillLevelField = validate;
	}

	public boolean getValidateVendorField()
	{
		return validateVendorField;
	}

	public void setValidateVendorField(boolean validate)
	{
		validateVendorField = validate;
	}

	public boolean getValidateContractField()
	{
		return validateContractField;
	}

	public void setValidateContractField(boolean validate)
	{
		validateContractField = validate;
	}

	/**
	 * The hours of the crew shift from shiftStart to shiftEnd during which this labor is on the
	 * crew (between its effective and end dates); 0 when the shift is unknown.
	 */
	public double findAvailableTime(Date shiftStart, Date shiftEnd, Date crewDate) throws MXException, RemoteException
	{
		if (shiftStart == null || shiftEnd == null || !shiftEnd.after(shiftStart))
			return 0;
		long from = shiftStart.getTime();
		long to = shiftEnd.getTime();
		if (!isNull("EFFECTIVEDATE"))
			from = Math.max(from, getDate("EFFECTIVEDATE").getTime());
		if (!isNull("ENDDATE"))
			to = Math.min(to, getDate("ENDDATE").getTime());
		return to > from ? (to - from) / 3600000.0 : 0;
	}
}
