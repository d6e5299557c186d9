/*
 * Validates a crew type field against AMCREWT, matching CREWTYPE to whichever attribute this field
 * belongs to. It copies crewtype back from the selected row and reports failures with the
 * amcrewtype invalidcrewtype message.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldAMCrewLbrPosAMCrewType
        extends MAXTableDomain
{

    public FldAMCrewLbrPosAMCrewType(MboValue mbv)
    {
	
        super(mbv);
        setRelationship("AMCREWT", "CREWTYPE = :" + getMboValue().getAttributeName());
        String keys[] =
        {
            "crewtype"
        };
        String targetAttrs[] =
        {
            "crewtype"
        };
        setLookupKeyMapInOrder(keys, targetAttrs);
        setErrorMessage("amcrewtype", "invalidcrewtype");
    }
}
