package psdi.app.system;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldNumValue extends MAXTableDomain
{
    public FldNumValue(MboValue mbo)
    {
        super(mbo);
        // Both lookup and validation use the NUMDOMAINVALUE rows of the record's domain.
        setRelationship("NUMDOMAINVALUE", "domainid=:domainid");
        setErrorMessage("assetspec", "invalid alnvalue");
    }
}
