/*
 * Lookup domain for a crew labor record's contract number, drawn from laborview by contractnum.
 * getList narrows the list by the record's vendor, contract and organization. smartFind marks the
 * contract field for validation. getSqlForEnteredFields builds the re-query from whichever fields
 * are filled and flagged on AMCrewLabor.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldAMCrewLaborContractNum extends MAXTableDomain {

	/**
	 * Constructor
	 */
	public FldAMCrewLaborContractNum(MboValue mbv) {
		super(mbv);
		setRelationship("laborview", "contractnum=:contractnum");
		// A chosen row copies its vendor and contractnum back to the fields of the same names.
		setLookupKeyMapInOrder(new String[] {"vendor", "contractnum"},
				new String[] {"vendor", "contractnum"});
	}

	/**
	 * Filter the list of available values based on certain criteria
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getList();

		// Reset the search criteria on the list of available values
		mboSet.resetQbe();

		// Get the current Mbo
	    MboRemote thismbo = getMboValue().getMbo();
	    MboRemote mbo = thismbo;

		if (!mbo.isNull("vendor"))
			mboSet.setQbe("vendor", mbo.getString("vendor"));
		if (!mbo.isNull("contractnum"))
			mboSet.setQbe("contractnum", mbo.getString("contractnum"));
		if (!mbo.isNull("orgid"))
			mboSet.setQbe("orgid", mbo.getString("orgid")); 

		// Return the bounded MboSet
		return mboSet;
	}

	public MboSetRemote smartFind(String value, boolean exact)
			throws MXException, RemoteException {
		MboSetRemote mboSet = super.smartFind(value, exact);
		AMCrewLabor thismbo = (AMCrewLabor)getMboValue().getMbo();
		// Set after the inherited search so that the next getSqlForEnteredFields call includes the
		// contract number in its filter.
		thismbo.setValidateContractField(true);
		
		return mboSet;
	}

	 public SqlFormat getSqlForEnteredFields() throws RemoteException,
			MXException {

		AMCrewLabor mbo = (AMCrewLabor) getMboValue().getMbo();

		// 1=1 lets every condition be appended with a leading and. Example: with laborcode and
		// orgid filled and only the labor flag set, the result is 1=1 and laborcode=:1 followed by
		// and orgid=:5.
		String sql = "1=1 ";

		if (!mbo.isNull("laborcode") && mbo.getValidateLaborField()) {
			sql = sql + "and laborcode=:1 ";
		}
		if (!mbo.isNull("craft") && mbo.getValidateCraftField()) {
			sql = sql + "and craft=:2 ";
		}
		if (!mbo.isNull("skilllevel") && mbo.getValidateSkillLevelField()) {
			sql = sql + " and skilllevel=:3 ";
		}
		if (!mbo.isNull("vendor") && mbo.getValidateVendorField()) {
			sql = sql + "and vendor=:4 ";
		}
		// Organization has no validate flag, so it filters whenever it is filled.
		if (!mbo.isNull("orgid")) {
			sql = sql + " and orgid=:5 ";
		}
		if (!mbo.isNull("contractnum") && mbo.getValidateContractField()) {
			sql = sql + " and contractnum = :6 ";
		}

		SqlFormat sqf = new SqlFormat(mbo, sql);

		// Each binding repeats its condition above, so only placeholders present in the string get
		// a value, typed as the matching LABORCRAFTRATE column.
		if (!mbo.isNull("laborcode") && mbo.getValidateLaborField()) {
			sqf.setObject(1, "LABORCRAFTRATE", "LABORCODE", mbo
					.getString("laborcode"));
		}
		if (!mbo.isNull("craft") && mbo.getValidateCraftField()) {
			sqf.setObject(2, "LABORCRAFTRATE", "CRAFT", mbo.getString("craft"));
		}
		if (!mbo.isNull("skilllevel") && mbo.getValidateSkillLevelField()) {
			sqf.setObject(3, "LABORCRAFTRATE", "SKILLLEVEL", mbo
					.getString("skilllevel"));
		}
		if (!mbo.isNull("vendor") && mbo.getValidateVendorField()) {
			sqf.setObject(4, "LABORCRAFTRATE", "VENDOR", mbo.getString("vendor"));
		}
		if (!mbo.isNull("orgid")) {
			sqf.setObject(5, "LABORCRAFTRATE", "ORGID", mbo.getString("orgid"));
		}
		if (!mbo.isNull("contractnum") && mbo.getValidateContractField()) {
			sqf.setObject(6, "LABORCRAFTRATE", "CONTRACTNUM", mbo
					.getString("contractnum"));
		}

		return sqf;
	}
}
