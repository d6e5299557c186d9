/*
 * Serves as the lookup domain and validator for the vendor field of an AMCrewLabUnRestricted
 * record, offering only companies whose type is vendor ('V' in COMPTYPE) within the record's
 * organization. getList narrows the company list with QBE filters taken from the record's vendor
 * and orgid. smartFind sets the record's vendor-validation flag. getSqlForEnteredFields reads that
 * flag and the record's other flags to build a LABORCRAFTRATE where clause from the non-null
 * fields.
 */
package com.ibm.tivoli.maximo.amcrew.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldAMCrewLabUnRestrictedVendor extends MAXTableDomain
{
    public FldAMCrewLabUnRestrictedVendor(MboValue mbv) throws MXException {
        super(mbv);
        // vendor must be a company of type 'V' within the same organization
        this.setRelationship("COMPANIES", "company = :vendor and type in (select value from synonymdomain where domainid = 'COMPTYPE' and maxvalue in ('V')) and orgid = :orgid");
        // When a company is picked from the list, its company column fills the record's vendor
        // field.
        this.setLookupKeyMapInOrder(new String[]{"vendor"}, new String[]{"company"});
    }

    @Override
    public MboSetRemote getList()
        throws MXException, RemoteException
    {
        MboSetRemote mboSet = super.getList();
        // Clears any QBE criteria already on the set from super.getList, so only the filters below
        // apply.
        mboSet.resetQbe();
        MboRemote thismbo = getMboValue().getMbo();
        // The type filter uses the external value of internal 'V', matching the synonymdomain
        // condition in the relationship.
        mboSet.setQbe("type", getTranslator().toExternalDefaultValue("COMPTYPE", "V", thismbo));
        MboRemote mbo = thismbo;
        // A null vendor leaves the company filter off, so every vendor company is listed.
        if (!mbo.isNull("vendor"))
        {
            mboSet.setQbe("company", mbo.getString("vendor"));
        }
        if (!mbo.isNull("orgid"))
        {
            mboSet.setQbe("orgid", mbo.getString("orgid"));
        }
        return mboSet;
    }

    @Override
    public MboSetRemote smartFind(String value, boolean exact) throws MXException, RemoteException {

        MboSetRemote mboSet = super.smartFind(value, exact);
        AMCrewLabUnRestricted thismbo = (AMCrewLabUnRestricted) getMboValue().getMbo();
        // Later validation of entered fields will then include the vendor condition.
        thismbo.setValidateVendorField(true);
        return mboSet;
    }

    public SqlFormat getSqlForEnteredFields()
        throws RemoteException, MXException
    {
        AMCrewLabUnRestricted mbo = (AMCrewLabUnRestricted) getMboValue().getMbo();
        // here is the where clause defined for the laborcraftrate field.
        String sql = "1=1 ";
        if ((!mbo.isNull("laborcode")) && (mbo.getValidateLaborField())) {
            sql = sql + "and laborcode=:1 ";
        }
        if ((!mbo.isNull("craft")) && (mbo.getValidateCraftField())) {
            sql = sql + "and craft=:2 ";
        }
        if ((!mbo.isNull("skilllevel")) && (mbo.getValidateSkillLevelField())) {
            sql = sql + " and skilllevel=:3 ";
        }
        if ((!mbo.isNull("vendor")) && (mbo.getValidateVendorField())) {
            sql = sql + "and vendor=:4 ";
        }
        // Unlike the other fields, orgid needs no validate flag.
        if (!mbo.isNull("orgid")) {
            sql = sql + " and orgid=:5 ";
        }
        if ((!mbo.isNull("contractnum")) && (mbo.getValidateContractField())) {
            sql = sql + " and contractnum = :6 ";
        }
        // Each setObject below repeats the condition of its SQL piece, so every placeholder
        // present gets a bound value. Change both together.
        SqlFormat sqf = new SqlFormat(mbo, sql);
        if ((!mbo.isNull("laborcode")) && (mbo.getValidateLaborField())) {
            sqf.setObject(1, "LABORCRAFTRATE", "LABORCODE", mbo.getString("laborcode"));
        }
        if ((!mbo.isNull("craft")) && (mbo.getValidateCraftField())) {
            sqf.setObject(2, "LABORCRAFTRATE", "CRAFT", mbo.getString("craft"));
        }
        if ((!mbo.isNull("skilllevel")) && (mbo.getValidateSkillLevelField())) {
            sqf.setObject(3, "LABORCRAFTRATE", "SKILLLEVEL", mbo.getString("skilllevel"));
        }
        if ((!mbo.isNull("vendor")) && (mbo.getValidateVendorField())) {
            sqf.setObject(4, "LABORCRAFTRATE", "VENDOR", mbo.getString("vendor"));
        }
        if (!mbo.isNull("orgid")) {
            sqf.setObject(5, "LABORCRAFTRATE", "ORGID", mbo.getString("orgid"));
        }
        if ((!mbo.isNull("contractnum")) && (mbo.getValidateContractField())) {
            sqf.setObject(6, "LABORCRAFTRATE", "CONTRACTNUM", mbo.getString("contractnum"));
        }
        return sqf;
    }
}
