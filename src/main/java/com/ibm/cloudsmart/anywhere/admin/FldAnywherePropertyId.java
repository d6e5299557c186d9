/*
 * Field class for propid. It checks the value against ANYWHEREPROPERTY and maps the chosen
 * property's propid back into the field on lookup.
 */
package com.ibm.cloudsmart.anywhere.admin;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldAnywherePropertyId extends MAXTableDomain {
    
    public FldAnywherePropertyId(MboValue mbv) {
        super(mbv);
        setRelationship("ANYWHEREPROPERTY", "propid = :propid");
        String[] target = new String[1];
        target[0] = "propid";
        String[] source = new String[1];
        source[0] = "propid";
        setLookupKeyMapInOrder(target, source);
    }
}
