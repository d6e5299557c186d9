/*
 * Validates and looks up the skill level on a crew labor record against labor craft rates whose
 * craft is crew-enabled in the same organization. validate requires a crew-enabled craft and a
 * CRAFTSKILL row for the level before running the inherited rate check. On any application error
 * it empties the five labor fields before rethrowing. smartFind and getSqlForEnteredFields narrow
 * the search by the record's other fields, but each field counts only while its validate flag on
 * AMCrewLabor is on. smartFind also turns the skill-level flag on after each search.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.app.common.FldCommonLaborCraftRate;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewLaborSkillLevel extends FldCommonLaborCraftRate
{
    public FldAMCrewLaborSkillLevel(MboValue mbv)
            throws MXException
    {
 
        super(mbv);
        setRelationship("laborcraftrate",
                "skilllevel=:skilllevel and orgid=:orgid and craft in (select craft from craft where orgid=:orgid and iscrew=:yes)");
        // A lookup copies craft, skill level, vendor, contract and labor code back from the chosen
        // rate under the same names.
        String from[] =
        {
            "craft", "skilllevel", "vendor", "contractnum", "laborcode"
        };
        String to[] =
        {
            "craft", "skilllevel", "vendor", "contractnum", "laborcode"
        };
        setLookupKeyMapInOrder(from, to);
    }

    public MboSetRemote getList()
            throws MXException, RemoteException
    {
 
        // Replaces the inherited list's where clause with a filter on crew-enabled crafts in this
        // record's organization, then resets the set so the new clause applies.
        MboSetRemote mboSet = super.getList();
        SqlFormat sqlf = new SqlFormat("craft in (select craft from craft where orgid=:1 and iscrew=:yes)");
        // Parameter 1 takes the record's orgid, formatted as the LABORCRAFTRATE ORGID column.
        sqlf.setObject(1, "laborcraftrate", "orgid", getMboValue().getMbo().getString("orgid"));
        mboSet.setWhere(sqlf.format());
        mboSet.reset();
        return mboSet;
    }

    public void validate()
            throws MXException, RemoteException
    {
 
        AMCrewLabor mbo = (AMCrewLabor)getMboValue().getMbo();
        // A null skill level skips every check.
        if (!getMboValue().isNull())
        {

            try
            {

                // The CRAFTENABLECREW relationship must return at least one row; otherwise the
                // craft is reported as not crew-enabled.
                MboSet craftSet = (MboSet)mbo.getMboSet("CRAFTENABLECREW");
                if (craftSet.getMbo(0) == null)
                {
                    throw new MXApplicationException("amcrew", "craftisnotcrewenabled", new String[]{mbo.getString("craft")});
                }

                // The level must exist in CRAFTSKILL for this organization; the check uses a
                // temporary $VALIDSKILL set built from the entered level and orgid.
                SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "skilllevel = :1 and orgid = :2");
                sqf.setObject(1, "CRAFTSKILL", "SKILLLEVEL", getMboValue().getString());
                sqf.setObject(2, "CRAFTSKILL", "ORGID", getMboValue("orgid").getString());
                MboSetRemote skillSet = mbo.getMboSet("$VALIDSKILL", "CRAFTSKILL", sqf.format());
                if (skillSet.isEmpty())
                {
                    String values[] =
                    {
                        getMboValue().getString()
                    };
                    throw new MXApplicationException("labrep", "invalidskill", values);
                }

                // The inherited labor craft rate check runs only after both crew-specific checks
                // pass.
                super.validate();
            } catch (MXApplicationException mxe)
            {

                // Any failure here, including one from super.validate, empties laborcode, craft,
                // skilllevel, vendor and contractnum before the original error is rethrown.
                mbo.setValueNull("laborcode", 11L);
                mbo.setValueNull("craft", 11L);
                mbo.setValueNull("skilllevel", 11L);
                mbo.setValueNull("vendor", 11L);
                mbo.setValueNull("contractnum", 11L);
                throw mxe;
            }

        }
    }

    public MboSetRemote smartFind(String what, boolean restrict)
            throws MXException, RemoteException
    {
 
        // Drops the inherited where clause and filters by QBE instead. Each of laborcode, craft,
        // skilllevel, vendor and contractnum applies only when it is non-null and its AMCrewLabor
        // validate flag is on; orgid applies whenever it is set.
        MboSetRemote mboSet = super.smartFind(what, restrict);
        mboSet.setWhere("");        
        AMCrewLabor thismbo = (AMCrewLabor)getMboValue().getMbo();
        if (!thismbo.isNull("laborcode") && thismbo.getValidateLaborField())
            mboSet.setQbe("laborcode", thismbo.getString("laborcode"));

        if (!thismbo.isNull("craft") && thismbo.getValidateCraftField())
            mboSet.setQbe("craft", thismbo.getString("craft"));

        if (!thismbo.isNull("skilllevel") && thismbo.getValidateSkillLevelField())
            mboSet.setQbe("skilllevel", thismbo.getString("skilllevel"));

        if (!thismbo.isNull("vendor") && thismbo.getValidateVendorField())
            mboSet.setQbe("vendor", thismbo.getString("vendor"));

        if (!thismbo.isNull("contractnum") && thismbo.getValidateContractField())
            mboSet.setQbe("contractnum", thismbo.getString("contractnum"));

        if (!thismbo.isNull("orgid"))
            mboSet.setQbe("orgid", thismbo.getString("orgid"));

        // Turned on after every search, so later lookups and getSqlForEnteredFields filter by any
        // entered skill level.
        thismbo.setValidateSkillLevelField(true);
        return mboSet;
    }

    /**
     * Builds the where clause for fields already entered, using the same null-and-flag tests as
     * smartFind, with a fixed placeholder number per field.
     */
    public SqlFormat getSqlForEnteredFields()
            throws RemoteException, MXException
    {
 
        AMCrewLabor mbo = (AMCrewLabor)getMboValue().getMbo();
        // Starting with 1=1 lets every later condition begin with and. For example, with only
        // craft (flag on) and orgid set, the text becomes "1=1 and craft=:2  and orgid=:5 ".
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

        // The binding tests repeat the clause tests exactly, so each placeholder added above gets
        // a value and no value is bound without its clause.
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
