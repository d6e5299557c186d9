/*
 * Validates the target attribute against MAXATTRIBUTECFG attributes of the record's target object,
 * and lists only that object's attributes.
 */
package psdi.app.system;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldMaxLookupMapTargetAttr extends MAXTableDomain
{
    public FldMaxLookupMapTargetAttr(MboValue aMboValue)
    {
        super(aMboValue);
        setRelationship("MAXATTRIBUTECFG","objectname=:target and attributename=:targetattr");
        setListCriteria("objectname=:target");
    }
}
