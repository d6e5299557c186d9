package psdi.app.system;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldNumValue extends MAXTableDomain
{
    public FldNumValue(MboValue mbo)
    {
        super(mbo);
        // The lookup lists the NUMDOMAINVALUE rows of the record's domain; validation looks for
        // the entered value among them.
        setRelationship("NUMDOMAINVALUE", "domainid=:domainid and value=:" + getMboValue().getName());
        setListCriteria("domainid=:domainid");
        setErrorMessage("assetspec", "invalid alnvalue");
    }
}
