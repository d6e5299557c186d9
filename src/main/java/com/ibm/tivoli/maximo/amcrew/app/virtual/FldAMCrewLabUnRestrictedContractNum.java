/*
 * Validates and looks up the contract number on an AMCrewLabUnRestricted row against the laborview
 * relationship. A selected lookup row copies its vendor and contract number back. The lookup list
 * is filtered by whatever vendor, contract and org the row already holds. smartFind marks the
 * contract field for validation, and getSqlForEnteredFields includes a clause only for fields that
 * are both filled and flagged for validation on the row.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldAMCrewLabUnRestrictedContractNum extends MAXTableDomain{

	public FldAMCrewLabUnRestrictedContractNum (MboValue mbv)
	{
		super(mbv);
		setRelationship("laborview","contractnum=:contractnum");
		setLookupKeyMapInOrder (new String []{"vendor","contractnum"}, 
                new String []{"vendor","contractnum"});
		
	}
	
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboSetRemote mboSet = super.getList();
		// Clears any earlier filter so that only the values set below apply.
		mboSet.resetQbe();

		MboRemote thismbo = getMboValue().getMbo();
		MboRemote mbo = thismbo;
        
		if (!mbo.isNull("vendor"))
			mboSet.setQbe("vendor",mbo.getString("vendor"));
        
		if (!mbo.isNull("contractnum"))
			mboSet.setQbe("contractnum",mbo.getString("contractnum"));
		
		if (!mbo.isNull("orgid"))
			mboSet.setQbe("orgid",mbo.getString("orgid"));
		
		
		return mboSet;
	}
	
	/**
	 * The row must be an AMCrewLabUnRestricted; the cast fails for any other type. After a find,
	 * its contract number counts toward getSqlForEnteredFields.
	 */
	public  MboSetRemote smartFind(String value, boolean exact) throws MXException, RemoteException{
		MboSetRemote mboSet = super.smartFind(value,exact);
		AMCrewLabUnRestricted thismbo = (AMCrewLabUnRestricted)getMboValue().getMbo();
		thismbo.setValidateContractField(true);
		return mboSet;
    }

    /**
     * Bind numbers are fixed per field, so skipped fields leave gaps. Example: with laborcode and
     * orgid filled and only labor flagged, the text is "1=1 and laborcode=:1  and orgid=:5" and
     * only binds 1 and 5 are set. orgid needs no flag.
     */
    public SqlFormat getSqlForEnteredFields() throws RemoteException, MXException{
		AMCrewLabUnRestricted mbo = (AMCrewLabUnRestricted)getMboValue().getMbo();
		
		String sql = "1=1 ";
		if (!mbo.isNull("laborcode") && mbo.getValidateLaborField()) sql += "and laborcode=:1 ";
		if (!mbo.isNull("craft") && mbo.getValidateCraftField()) sql += "and craft=:2 ";
		if (!mbo.isNull("skilllevel") && mbo.getValidateSkillLevelField()) sql += " and skilllevel=:3 ";
		if (!mbo.isNull("vendor") && mbo.getValidateVendorField()) sql += "and vendor=:4 ";
		if (!mbo.isNull("orgid")) sql += " and orgid=:5 ";
		if (!mbo.isNull("contractnum") && mbo.getValidateContractField())	sql += " and contractnum = :6 ";
		
		// Each bind below repeats the test used to add its clause; the two must stay identical, or
		// a placeholder is left unbound or a bind has no placeholder.
		SqlFormat sqf = new SqlFormat(mbo,sql);
		
		if (!mbo.isNull("laborcode") && mbo.getValidateLaborField())	sqf.setObject(1,"LABORCRAFTRATE", "LABORCODE", mbo.getString("laborcode"));
		if (!mbo.isNull("craft") && mbo.getValidateCraftField())	sqf.setObject(2,"LABORCRAFTRATE", "CRAFT", mbo.getString("craft"));
		if (!mbo.isNull("skilllevel") && mbo.getValidateSkillLevelField()) 		sqf.setObject(3,"LABORCRAFTRATE", "SKILLLEVEL", mbo.getString("skilllevel"));
		if (!mbo.isNull("vendor") && mbo.getValidateVendorField()) 		sqf.setObject(4,"LABORCRAFTRATE", "VENDOR", mbo.getString("vendor"));
		if (!mbo.isNull("orgid"))	 		sqf.setObject(5,"LABORCRAFTRATE", "ORGID", mbo.getString("orgid"));
		if (!mbo.isNull("contractnum") && mbo.getValidateContractField())	 		sqf.setObject(6,"LABORCRAFTRATE", "CONTRACTNUM", mbo.getString("contractnum"));


		return sqf;
		
	}
	
}
