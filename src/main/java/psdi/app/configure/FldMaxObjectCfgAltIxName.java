/*
 * Lets the alternate index name be any index on the object's entity table not marked 'D',
 * validated and listed through the same table criteria.
 */
package psdi.app.configure;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;

public class FldMaxObjectCfgAltIxName extends FldSetViewChangedMAXTable
    implements MboConstants
{

    public FldMaxObjectCfgAltIxName(MboValue mbv)
    {
        super(mbv);
        setRelationship("MAXSYSINDEXES", "name = :altixname and tbname = :entityname and changed != 'D' ");
        setListCriteria("tbname = :entityname and changed != 'D' ");
    }
}
