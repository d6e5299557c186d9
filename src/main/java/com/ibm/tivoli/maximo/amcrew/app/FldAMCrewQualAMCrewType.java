/*
 * Validates a crew type field on a qualification against AMCREWT, matching AMCREWTYPE to whichever
 * attribute this field belongs to. It copies amcrewtype back from the selected row and reports
 * failures with the amcrewtype invalidcrewtype message.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldAMCrewQualAMCrewType
        extends MAXTableDomain
{

    public FldAMCrewQualAMCrewType(MboValue mbv)
    {
	
        super(mbv);
        setRelationship("AMCREWT", "AMCREWTYPE = :" + getMboValue().getAttributeName());
        String keys[] =
        {
            "amcrewtype"
        };
        String targetAttrs[] =
        {
            "amcrewtype"
        };
        setLookupKeyMapInOrder(keys, targetAttrs);
        setErrorMessage("amcrewtype", "invalidcrewtype");
    }
}
