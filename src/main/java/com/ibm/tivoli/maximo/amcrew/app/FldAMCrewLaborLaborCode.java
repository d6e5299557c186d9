/*
 * Validates the labor code of a crew labor record and fills in the rest of its craft rate. The
 * lookup list is limited to labor craft rates of crew-enabled crafts in the record's organization.
 * Both the list and smartFind are narrowed by the other fields whose validate flags are set on
 * AMCrewLabor. setValueFromLookup holds valueSetFromLaborCraftRate true during a copy from a
 * LaborCraftRate row, so validate skips the inherited check and action skips its own query.
 * Otherwise action picks the labor's only rate or its default one and copies craft, skill level,
 * vendor and contract.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonLaborCraftRate;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewLaborLaborCode extends FldCommonLaborCraftRate {
	/**
	 * Constructor
	 */
	public FldAMCrewLaborLaborCode(MboValue mbv) throws MXException {
		super(mbv);
		
		// No record type widens this relationship: only crew-enabled crafts of the record's
		// organization appear.
		setRelationship("laborcraftrate", 
				"laborcode = :laborcode and orgid=:orgid and craft in (select craft from craft where orgid=:orgid and iscrew=:yes)" );
		setLookupKeyMapInOrder(new String[] { "craft", "skilllevel", "vendor", "contractnum", "laborcode"}, 
				new String[] { "craft", "skilllevel", "vendor", "contractnum", "laborcode"} );

	}

	
	public void validate() throws MXException, RemoteException {
		AMCrewLabor mbo = (AMCrewLabor) getMboValue().getMbo();
		
		// The inherited check is skipped while a LaborCraftRate lookup is being copied; the
		// crew-enabled craft check below runs in every case.
		if (valueSetFromLaborCraftRate == false) 
			super.validate();
		
		MboSet craftSet = (MboSet) mbo.getMboSet("CRAFTENABLECREW");
		if (craftSet.getMbo(0) == null)
			throw new MXApplicationException("amcrew", "defaultcraftisnotcrewenabled", 
					new String[] { mbo.getString("laborcode"), mbo.getString("craft")});
	}

	
	public MboSetRemote getList() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getList();

		// Built before the QBE values but applied last: setWhere replaces the inherited clause,
		// and reset reloads the set with it and the QBE values set here.
		SqlFormat sqlf = new SqlFormat("craft in (select craft from craft where orgid=:1 and iscrew=:yes)");
		sqlf.setObject(1, "laborcraftrate", "orgid", getMboValue().getMbo().getString("orgid"));
		
		AMCrewLabor thismbo = (AMCrewLabor)getMboValue().getMbo();
		
		// Laborcode itself is not filtered, so the list shows every rate matching the other
		// flagged fields.
		if (!thismbo.isNull("craft") && thismbo.getValidateCraftField()) {
			mboSet.setQbe("craft", thismbo.getString("craft"));
		}
		if (!thismbo.isNull("skilllevel") && thismbo.getValidateSkillLevelField()) {
			mboSet.setQbe("skilllevel", thismbo.getString("skilllevel"));
		}
		if (!thismbo.isNull("vendor") && thismbo.getValidateVendorField()) {
			mboSet.setQbe("vendor", thismbo.getString("vendor"));
		}
		if (!thismbo.isNull("contractnum") && thismbo.getValidateContractField()) {
			mboSet.setQbe("contractnum", thismbo.getString("contractnum"));
		}
		if (!thismbo.isNull("orgid")) {
			mboSet.setQbe("orgid", thismbo.getString("orgid"));
		}
		
		mboSet.setWhere(sqlf.format());
		mboSet.reset();
		return mboSet;
	}
	
	/* 
	 * Set while values are being copied from a LaborCraftRate lookup.
	 */
	private boolean valueSetFromLaborCraftRate = false;
	
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException { 
		// The flag is true only while the inherited copy runs, and only for a LaborCraftRate
		// source. finally clears it even when the copy throws, so later edits validate normally.
		valueSetFromLaborCraftRate = sourceMbo.isBasedOn("LaborCraftRate"); 
		try {
			super.setValueFromLookup(sourceMbo, 11L);
		} finally {
			valueSetFromLaborCraftRate = false;
		}
	}
	
	
	
	/*
	 * Fill craft, skill level, vendor and contract from the labor's single
	 * or default labor craft rate.
	 */
	public void action() throws MXException, RemoteException
	{
		// The inherited action runs first; the default fill below is skipped for an empty code or
		// a value from a LaborCraftRate lookup.
		super.action();
		
		if (getMboValue().isNull() || valueSetFromLaborCraftRate)  
			return;
		
		MboRemote mbo = getMboValue().getMbo();
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(),"laborcode=:1");
		sqf.setObject(1, "LABORCRAFTRATE", "laborcode", mbo.getString("laborcode"));
		// Reads every rate of the labor code, with no organization or crew-craft condition.
		MboSetRemote mboSet = mbo.getMboSet("$LABORCRAFTRATE", "LABORCRAFTRATE", sqf.format());
		MboRemote param = null;
		// A single rate is used as is. With several, the first one marked DEFAULTCRAFT wins; if
		// none is marked, the loop leaves the last rate in param and the method returns without
		// copying. With no rates, param stays null and nothing is set.
		if (mboSet != null && mboSet.count() == 1)
			param = mboSet.getMbo(0);
		else if (mboSet != null && mboSet.count() > 1)
		{
			for (int i = 0; i < mboSet.count(); i++)
			{
				param = mboSet.getMbo(i);
				if (param.getBoolean("DEFAULTCRAFT"))
					break;
			}
			if (!param.getBoolean("DEFAULTCRAFT")) return;
		}
		
		// Example: rates ELEC marked default and MECH give ELEC's craft, skill level, vendor and
		// contract; laborcode is rewritten with the code it already has.
		if (param != null)
		{
			// Set the corresponding fields
			mbo.setValue("laborcode", param.getString("laborcode"), 
					11L);
	
			mbo.setValue("craft", param.getString("craft"), 
					11L);
	
			mbo.setValue("skilllevel", param.getString("skilllevel"), 
					11L);
	
			mbo.setValue("vendor", param.getString("vendor"), 
					11L);
	
			mbo.setValue("contractnum", param.getString("contractnum"), 
					11L);
		}
	}
	

	/**
	 * Formulate the SQL qualification for re-querying the available values to return a successful match
	 */
	public SqlFormat getSqlForEnteredFields() throws RemoteException,
			MXException {

		AMCrewLabor mbo = (AMCrewLabor) getMboValue().getMbo();

		// Uses the same filter construction as the craft and contract fields, including laborcode
		// when its flag is set; orgid is added whenever it is filled.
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
		if (!mbo.isNull("orgid")) {
			sql = sql + " and orgid=:5 ";
		}
		if (!mbo.isNull("contractnum") && mbo.getValidateContractField()) {
			sql = sql + " and contractnum = :6 ";
		}

		SqlFormat sqf = new SqlFormat(mbo, sql);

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
	
	
	public MboSetRemote smartFind(String value, boolean exact)	throws MXException, RemoteException {
		MboSetRemote mboSet = super.smartFind(value, exact);
		
		// An empty where clause leaves the QBE values below, which exclude laborcode, as the only
		// filter.
		mboSet.setWhere("");
		
		AMCrewLabor thismbo = (AMCrewLabor)getMboValue().getMbo();
		
		if (!thismbo.isNull("craft") && thismbo.getValidateCraftField()) {
			mboSet.setQbe("craft", thismbo.getString("craft"));
		}
		if (!thismbo.isNull("skilllevel") && thismbo.getValidateSkillLevelField()) {
			mboSet.setQbe("skilllevel", thismbo.getString("skilllevel"));
		}
		if (!thismbo.isNull("vendor") && thismbo.getValidateVendorField()) {
			mboSet.setQbe("vendor", thismbo.getString("vendor"));
		}
		if (!thismbo.isNull("contractnum") && thismbo.getValidateContractField()) {
			mboSet.setQbe("contractnum", thismbo.getString("contractnum"));
		}
		if (!thismbo.isNull("orgid")) {
			mboSet.setQbe("orgid", thismbo.getString("orgid"));
		}
		
		// Turns the labor flag on, so the next getSqlForEnteredFields call includes laborcode.
		thismbo.setValidateLaborField(true);		
		
		return mboSet;
	}
		
}
