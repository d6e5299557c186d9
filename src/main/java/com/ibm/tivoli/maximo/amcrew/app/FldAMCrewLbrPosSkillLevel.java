/*
 * Validates the skill level on a crew labor position through the shared crew craft rate checks. It
 * lists only rates with a skill level in the position's organization and copies craft, skill
 * level, vendor and contract from the chosen rate.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAMCrewLbrPosSkillLevel extends FldAMCrewCommonCraftRate
{
    public FldAMCrewLbrPosSkillLevel(MboValue mbv)
        throws MXException
    {
        super(mbv, true);

        String fro[] = {
            "craft", "skilllevel", "vendor", "contractnum"
        };
        String to[] = {
            "craft", "skilllevel", "vendor", "contractnum"
        };
        setLookupKeyMapInOrder(fro, to);
        setListCriteria("skilllevel is not null and orgid = :orgid");
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboValue mboVal = getMboValue();
        AMCrewLabPosRemote labrPos = (AMCrewLabPosRemote)mboVal.getMbo();
        // Every skill level change removes the position's associated qualifications, unlike the
        // craft and vendor fields, which skip this when there is no earlier value.
        labrPos.deleteAssociatedQuals(labrPos.getString("position"));

    }


}
