/*
 * Validates and reacts to the labor position field of a crew labor record, tying it to the
 * positions defined on the owning crew. validate accepts a value that either the AMCREWLABPOS
 * relationship query finds or that the owner's AMCREWLABPOS set holds. action then copies craft,
 * skill level, vendor and contract from the matched position. It also uses setFieldFlags to lock
 * the labor fields when the position is cleared and unlock them when one is set.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldAMCrewLaborPosition extends MAXTableDomain
{
    public FldAMCrewLaborPosition(MboValue mbv)
    {
        super(mbv);
        setRelationship("AMCREWLABPOS", "position = :position and amcrew = :amcrew and orgid = :orgid");
        setListCriteria("amcrew = :amcrew and orgid = :orgid");
    }

    public void validate()
            throws MXException, RemoteException
    {

        try
        {
            // The relationship check runs first; its failure is not rethrown, so the owner's set
            // below decides.
            super.validate();
        } catch (MXException e)
        {

            MboValue posVal = getMboValue();
            MboRemote labor = posVal.getMbo();
            // A null position is never reported as invalid; the exception is simply dropped.
            if (!posVal.isNull())
            {
                MboRemote owner = labor.getOwner();
                AMCrewLabPosSetRemote crafts = (AMCrewLabPosSetRemote) owner.getMboSet("AMCREWLABPOS");
                // The error is raised only when the position is also absent from the owner's set;
                // a match there overrides the failed relationship check.
                if (crafts.findByKeyValue("position", posVal.getString()) == null)
                {
                    Object objs[] = {
                        posVal.getColumnTitle(), posVal.getCurrentValue().toString()
                    };
                    // With bidirectional text enabled, both message arguments are wrapped for the
                    // user's language before the message is built.
                    if (BidiUtils.isBidiEnabled())
                    {
                        objs[0] = BidiUtils.buildAndPush("", "", (String)objs[0], posVal.getMbo().getUserInfo().getLangCode());
                        objs[1] = BidiUtils.buildAndPush("", "", (String)objs[1], posVal.getMbo().getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("system", "notvalid", objs);
                }
            }
        }

    }

    /**
     * Runs after a valid change: clears the labor code, then looks up the chosen position among
     * the owner crew's positions to source the copied values.
     */
    public void action()
            throws MXException, RemoteException
    {

        super.action();
        MboValue posVal = getMboValue();
        MboRemote labor = posVal.getMbo();
        labor.setValueNull("laborcode", NOACCESSCHECK);
        MboRemote thismbo = getMboValue().getMbo();
        AMCrewLabPosSetRemote crafts = (AMCrewLabPosSetRemote) thismbo.getOwner().getMboSet("AMCREWLABPOS");
        MboRemote laborPos = crafts.findByKeyValue("position", thismbo.getString("position"));

        // Clearing the position locks all seven fields and empties the five labor fields; choosing
        // one unlocks them.
        if (posVal.isNull())
        {
            setFieldFlags(true);
            labor.setValueNull("laborcode", 11L);
            labor.setValueNull("craft", 11L);
            labor.setValueNull("skilllevel", 11L);
            labor.setValueNull("vendor", 11L);
            labor.setValueNull("contractnum", 11L);
        } else
        {
            setFieldFlags(false);

            String[] source =
            {
                "craft", "skilllevel", "vendor", "contractnum"
            };
            String[] target = source;

            // Source and target name the same four attributes, so each is copied straight across
            // from the crew position.
            labor.copyValue(laborPos, source, target, 11L);

            // End date stays read-only until an effective date exists, overriding the unlock done
            // just above.
            labor.setFieldFlag("enddate", READONLY, labor.isNull("effectivedate"));
        }
    }


    /**
     * Sets or clears READONLY on laborcode, craft, skilllevel, vendor, contractnum, effectivedate
     * and enddate together, so these fields always share one lock state.
     */
    private void setFieldFlags(boolean readonly)
            throws RemoteException
    {
        MboRemote labor = getMboValue().getMbo();
        labor.setFieldFlag("laborcode", READONLY, readonly);
        labor.setFieldFlag("craft", READONLY, readonly);
        labor.setFieldFlag("skilllevel", READONLY, readonly);
        labor.setFieldFlag("vendor", READONLY, readonly);
        labor.setFieldFlag("contractnum", READONLY, readonly);
        labor.setFieldFlag("effectivedate", READONLY, readonly);
        labor.setFieldFlag("enddate", READONLY, readonly);
    }

}
