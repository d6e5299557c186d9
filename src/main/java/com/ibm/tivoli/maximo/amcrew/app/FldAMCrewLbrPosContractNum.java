/*
 * Validates a contract number on a crew labor position against CRAFTRATE rows with that contract.
 * Only records that are not zombies get the list narrowed to the position's craft and
 * organization, with a skill level present. A lookup copies organization, craft, skill level,
 * vendor and contract together.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldAMCrewLbrPosContractNum
        extends MAXTableDomain
{

    public FldAMCrewLbrPosContractNum(MboValue mbv)
    {
	
        super(mbv);
        setRelationship("CRAFTRATE", "contractnum = :contractnum");
        if (!getMboValue().getMbo().isZombie())
            setListCriteria("craft = :craft and orgid = :orgid and skilllevel is not null");

        String map[] =
        {
            "orgid", "craft", "skilllevel", "vendor", "contractnum"
        };
        setLookupKeyMapInOrder(map, map);
    }
}
