/*
 * Accepts only names of persistent MAXOBJECT objects, and lists only persistent objects.
 */
package psdi.app.system;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldMaxTableDomainTbName extends MAXTableDomain {
    public FldMaxTableDomainTbName(MboValue mbv) {
        super(mbv);
        setRelationship("MAXOBJECT", "objectname = :objectname and persistent=:yes");
        setListCriteria("persistent=:yes");
    }
}
