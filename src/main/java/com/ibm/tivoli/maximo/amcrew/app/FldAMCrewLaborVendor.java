/*
 * Validates and looks up the vendor on a crew labor record against vendor-type companies in the
 * same organization. A lookup copies the chosen company back into vendor. getList filters by the
 * translated vendor company type and by the record's vendor and orgid. smartFind only turns on the
 * vendor flag on AMCrewLabor, which lets the vendor take part in the shared filters built by
 * getSqlForEnteredFields.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldAMCrewLaborVendor extends MAXTableDomain
{

    public FldAMCrewLaborVendor(MboValue mbv)
    {
        super(mbv);
        // A company counts as a vendor when its type is a COMPTYPE synonym whose internal value is
        // V.
        setRelationship("COMPANIES", "company = :vendor and type in (select value from synonymdomain where domainid = 'COMPTYPE' and maxvalue in ('V')) and orgid = :orgid");
        String from[] =
        {
            "vendor"
        };
        String to[] =
        {
            "company"
        };
        setLookupKeyMapInOrder(from, to);
    }

    public MboSetRemote getList()
            throws MXException, RemoteException
    {
  
        MboSetRemote mboSet = super.getList();
        // Clearing QBE first means only the filters set below apply.
        mboSet.resetQbe();
        MboRemote thismbo = getMboValue().getMbo();
        // The list matches on the external COMPTYPE value that maps to V, as the relationship
        // above does.
        mboSet.setQbe("type", getTranslator().toExternalDefaultValue("COMPTYPE", "V", thismbo));
        MboRemote mbo = thismbo;
        // An entered vendor narrows the list to that company; orgid narrows it further when set.
        if (!mbo.isNull("vendor"))
            mboSet.setQbe("company", mbo.getString("vendor"));

        if (!mbo.isNull("orgid"))
            mboSet.setQbe("orgid", mbo.getString("orgid"));

        return mboSet;
    }

    public MboSetRemote smartFind(String what, boolean restrict)
            throws MXException, RemoteException
    {
	
        MboSetRemote mboSet = super.smartFind(what, restrict);
        AMCrewLabor thismbo = (AMCrewLabor)getMboValue().getMbo();
        // After a vendor search, the vendor filter is switched on for later lookups.
        thismbo.setValidateVendorField(true);
        return mboSet;
    }

    /**
     * Builds a where clause from the record's entered fields. Each of laborcode, craft,
     * skilllevel, vendor and contractnum counts only when it is non-null and its validate flag is
     * on; orgid counts whenever it is set. Placeholders :1 to :6 are fixed per field and bound as
     * LABORCRAFTRATE columns.
     */
    public SqlFormat getSqlForEnteredFields()
            throws RemoteException, MXException
    {
	
        AMCrewLabor mbo = (AMCrewLabor)getMboValue().getMbo();
        String sql = "1=1 ";
        if (!mbo.isNull("laborcode") && mbo.getValidateLaborField())
            sql = sql + "and laborcode=:1 ";
        if (!mbo.isNull("craft") && mbo.getValidateCraftField())
            sql = sql + "and craft=:2 ";
        if (!mbo.isNull("skilllevel") && mbo.getValidateSkillLevelField())
            sql = sql + " and skilllevel=:3 ";
        if (!mbo.isNull("vendor") && mbo.getValidateVendorField())
            sql = sql + "and vendor=:4 ";
        if (!mbo.isNull("orgid"))
            sql = sql + " and orgid=:5 ";
        if (!mbo.isNull("contractnum") && mbo.getValidateContractField())
            sql = sql + " and contractnum = :6 ";
        SqlFormat sqf = new SqlFormat(mbo, sql);

        // Bindings repeat the clause tests, so placeholders and values stay paired.
        if (!mbo.isNull("laborcode") && mbo.getValidateLaborField())
            sqf.setObject(1, "LABORCRAFTRATE", "LABORCODE", mbo.getString("laborcode"));

        if (!mbo.isNull("craft") && mbo.getValidateCraftField())
            sqf.setObject(2, "LABORCRAFTRATE", "CRAFT", mbo.getString("craft"));

        if (!mbo.isNull("skilllevel") && mbo.getValidateSkillLevelField())
            sqf.setObject(3, "LABORCRAFTRATE", "SKILLLEVEL", mbo.getString("skilllevel"));

        if (!mbo.isNull("vendor") && mbo.getValidateVendorField())
            sqf.setObject(4, "LABORCRAFTRATE", "VENDOR", mbo.getString("vendor"));

        if (!mbo.isNull("orgid"))
            sqf.setObject(5, "LABORCRAFTRATE", "ORGID", mbo.getString("orgid"));

        if (!mbo.isNull("contractnum") && mbo.getValidateContractField())
            sqf.setObject(6, "LABORCRAFTRATE", "CONTRACTNUM", mbo.getString("contractnum"));

        return sqf;
    }
}
