package com.ibm.tivoli.maximo.amcrew.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

/**
 * Non-persistent labor row of the daily crew reassignment dialog (AMCREWLABUNRESTRICTED). Like a
 * crew labor row, its validate flags say which of the entered labor, craft, skill level, vendor
 * and contract fields select the labor craft rate in the lookups of those fields.
 */
public class AMCrewLabUnRestricted extends NonPersistentMbo
{
	private boolean validateLaborField = false;
	private boolean validateCraftField = false;
	private boolean validateSkillLevelField = false;
	private boolean validateVendorField = false;
	private boolean validateContractField = false;

	public AMCrewLabUnRestricted(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public boolean getValidateLaborField()
	{
		return validateLaborField;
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
}
