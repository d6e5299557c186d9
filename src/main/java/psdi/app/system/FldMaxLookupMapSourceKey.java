/*
 * Validates the source key against MAXATTRIBUTECFG attributes of the record's source object, and
 * lists that object's attributes, or every attribute when source is empty or null.
 */
package psdi.app.system;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldMaxLookupMapSourceKey extends MAXTableDomain
{
    public FldMaxLookupMapSourceKey(MboValue aMboValue)
    {
        super(aMboValue);
        setRelationship("MAXATTRIBUTECFG","objectname=:source and attributename=:sourcekey");
        setListCriteria("objectname=:source or (:source='' or :source is null)");
    }
}
