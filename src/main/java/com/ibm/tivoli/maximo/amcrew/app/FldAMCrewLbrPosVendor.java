/*
 * Validates the vendor on a crew labor position against CRAFTRATE rows with that vendor. For
 * records that are not zombies, it lists only rates for the position's craft and organization that
 * have a skill level. A lookup copies organization, craft, skill level, vendor and contract
 * together, and action removes the position's qualifications after a vendor change.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.MaxType;

public class FldAMCrewLbrPosVendor
        extends MAXTableDomain
{

    public FldAMCrewLbrPosVendor(MboValue mbv)
    {
    	
        super(mbv);
        setRelationship("CRAFTRATE", "vendor = :vendor");
        if (!getMboValue().getMbo().isZombie())
            setListCriteria("craft = :craft and orgid = :orgid and skilllevel is not null");
        
        String map[] =
        {
             "orgid","craft", "skilllevel", "vendor", "contractnum"
        };
        setLookupKeyMapInOrder(map, map);
    }

    public void action()
            throws MXException, RemoteException
    {
        super.action();
        MboValue mboVal = getMboValue();
        AMCrewLabPosRemote labrPosition = (AMCrewLabPosRemote)mboVal.getMbo();
        MaxType prevCraft = mboVal.getPreviousValue();
        // Only a change from an earlier non-null vendor deletes qualifications; setting the first
        // vendor keeps them.
        if (!prevCraft.isNull())
            labrPosition.deleteAssociatedQuals(labrPosition.getString("position"));

    }

}
