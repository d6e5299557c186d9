/*
 * Validates and looks up the craft of a crew labor record against the labor's craft rates. Records
 * based on amcrewwolab accept any craft of the labor's organization and skip validate and action.
 * Other records are limited to crafts marked iscrew and must have a crew-enabled craft. On action
 * they take laborcode, craft, skilllevel, vendor and contractnum from the single matching rate.
 * For amcrewlabor records, smartFind and getSqlForEnteredFields filter by the fields whose
 * validate flags are set, and smartFind turns the craft flag on for later calls.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonLaborCraftRate;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewLaborCraft extends FldCommonLaborCraftRate {
	/**
	 * Constructor
	 */
	public FldAMCrewLaborCraft(MboValue mbv) throws MXException {
		super(mbv);
		// Get the reference to the Mbo
		MboRemote mbo = getMboValue().getMbo();
		
		// If isBasedOn fails remotely, the stack trace is printed and no relationship is set here;
		// the lookup key map below is still set.
		try {
			if (mbo.isBasedOn("amcrewwolab")) {// No need of iscrew=:yes, just to check that the crafts are part of the organization of the labor.
				setRelationship("laborcraftrate",
					"laborcode = :laborcode and orgid=:orgid and craft in (select craft from craft where orgid=:orgid)");
			} else {
				setRelationship("laborcraftrate",
					"laborcode = :laborcode and orgid=:orgid and craft in (select craft from craft where orgid=:orgid and iscrew=:yes)");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A chosen rate copies craft, skilllevel, vendor and contractnum back into the fields of
		// the same names.
		setLookupKeyMapInOrder(new String[] { "craft", "skilllevel", "vendor","contractnum" }, new String[] { "craft", "skilllevel", "vendor","contractnum" });
	}

	/**
	 * Restrict the list to crafts of the labor's organization
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getList();

		// Get the reference to the Mbo
		SqlFormat sqlf = null;
		Mbo mbo = getMboValue().getMbo();
		
		if (mbo.isBasedOn("amcrewwolab")) {// No need of iscrew=:yes, just
											// to check that the crafts are
											// part of the organization of
											// the labor.
			sqlf = new SqlFormat("craft in (select craft from craft where orgid=:1)");
		} else {
			sqlf = new SqlFormat("craft in (select craft from craft where orgid=:1 and iscrew=:yes)");
		}
		
		// Both formats use placeholder :1 for the organization, bound to the record's orgid and
		// typed as laborcraftrate.orgid.
		sqlf.setObject(1, "laborcraftrate", "orgid", getMboValue().getMbo().getString("orgid"));
		// Replacing the where clause discards the inherited filter; reset reloads the set with the
		// new clause.
		mboSet.setWhere(sqlf.format());
		mboSet.reset();
		mboSet.getCompleteWhere();
		return mboSet;
	}

	public void validate() throws RemoteException, MXException {
		// If the value being validated is empty then no further validation is
		// needed
		if (getMboValue().isNull())
			return;

		// Get the reference to the Mbo
		Mbo mbo = getMboValue().getMbo();

		// Work order labor records skip both the crew check and the inherited validation.
		if (!mbo.isBasedOn("AMCREWWOLAB")) {
			MboSet craftSet = (MboSet) mbo.getMboSet("CRAFTENABLECREW");
			// An empty CRAFTENABLECREW set means the entered craft is not crew-enabled; the craft
			// is reported in the message.
			if (craftSet.getMbo(0) == null)
				 throw new MXApplicationException("amcrew","craftisnotcrewenabled",new String[]{ mbo.getString("craft")});
			super.validate();
		}
	}

	/**
	 * Copy the matching crew-enabled labor craft rate into the record
	 */
	public void action() throws MXException, RemoteException {
		Mbo mbo = getMboValue().getMbo();
		
		// Nothing is copied for an empty craft or for a work order labor record.
		if (getMboValue().isNull() || mbo.isBasedOn("amcrewwolab")) {
			return;
		}
		// Builds the inherited filter from entered fields, not this class's override, and narrows
		// it to rates whose craft is crew-enabled.
		MboSet mboSet = (MboSet) mbo.getMboSet("$LABORCRAFTRATE",
				"LABORCRAFTRATE", super.getSqlForEnteredFields().format() + "and craft in (select craft from craft where iscrew=1)");
		// There are three outcomes. No match clears the lookup flag and throws. Exactly one match
		// copies its fields. Two or more matches clear the flag and leave the record unchanged.
		if (mboSet != null && mboSet.getMbo(0) == null) {
			// Indicate that we didn't find an exact match in the laborcraftrate
			setFoundLaborCraftRateFromLookup(false);
			throw new MXApplicationException("amcrew","defaultcraftisnotcrewenabled", new String[] { mbo.getString("laborcode"), mbo.getString("craft")});
		} else if (mboSet != null
				&& mboSet.getMbo(0) != null && mboSet.getMbo(1) == null) {
			MboRemote param = mboSet.getMbo(0);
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

			// Indicate we found an exact match
			setFoundLaborCraftRateFromLookup(true);
		} else
			setFoundLaborCraftRateFromLookup(false);
	}
	
	public MboSetRemote smartFind(String value, boolean exact)	throws MXException, RemoteException {
		MboSetRemote mboSet = super.smartFind(value, exact);
		// Clearing the where clause leaves only the QBE values below as the filter.
		mboSet.setWhere("");
		
		AMCrewLabor thismbo = (AMCrewLabor)getMboValue().getMbo();
		
		// Only amcrewlabor records use the per-field validate flags; other records keep the
		// inherited search result with the cleared where clause.
		if (thismbo.isBasedOn("amcrewlabor")) {
			if (!thismbo.isNull("laborcode") && thismbo.getValidateLaborField()) {
				mboSet.setQbe("laborcode",thismbo.getString("laborcode"));
			}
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
			
			// Turns the craft flag on for later filters built by getSqlForEnteredFields.
			thismbo.setValidateCraftField(true);
		}
		
		return mboSet;
	}
	
	public SqlFormat getSqlForEnteredFields() throws RemoteException,
		MXException {
				
		Mbo thisMbo = getMboValue().getMbo();
		
		// Uses the same construction as the contract field: numbered placeholders :1 to :6. Each
		// is added and bound only when its field is filled and, except orgid, its validate flag is
		// set.
		if (thisMbo.isBasedOn("amcrewlabor")) {
			AMCrewLabor mbo = (AMCrewLabor) thisMbo;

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
				sqf.setObject(1, "LABORCRAFTRATE", "LABORCODE", mbo.getString("laborcode"));
			}
			if (!mbo.isNull("craft") && mbo.getValidateCraftField()) {
				sqf.setObject(2, "LABORCRAFTRATE", "CRAFT", mbo.getString("craft"));
			}
			if (!mbo.isNull("skilllevel") && mbo.getValidateSkillLevelField()) {
				sqf.setObject(3, "LABORCRAFTRATE", "SKILLLEVEL", mbo.getString("skilllevel"));
			}
			if (!mbo.isNull("vendor") && mbo.getValidateVendorField()) {
				sqf.setObject(4, "LABORCRAFTRATE", "VENDOR", mbo.getString("vendor"));
			}
			if (!mbo.isNull("orgid")) {
				sqf.setObject(5, "LABORCRAFTRATE", "ORGID", mbo.getString("orgid"));
			}
			if (!mbo.isNull("contractnum") && mbo.getValidateContractField()) {
				sqf.setObject(6, "LABORCRAFTRATE", "CONTRACTNUM", mbo.getString("contractnum"));
			}
			return sqf;
		} else {
			// Records not based on amcrewlabor use the inherited filter.
			return super.getSqlForEnteredFields();
		}
		
	}				
}
