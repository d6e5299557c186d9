/*
 * Ties the process field to PROCOBJ. When the process changes, the code clears the rule, site and
 * organization fields, and it locks or unlocks them depending on whether a process is set.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTimeZoneRuleProcess extends MAXTableDomain
{

    public FldTimeZoneRuleProcess(MboValue mbv) throws MXException
    {
        super(mbv);
        setRelationship("PROCOBJ", "process=:process");
        // Picking a row from the lookup copies both process and objectname from PROCOBJ into the
        // fields of the same names.
        setLookupKeyMapInOrder(new String[]{"process", "objectname"}, new String[]{"process", "objectname"});
    }

    public void validate() throws MXException, RemoteException
    {
        super.validate();
    }

    public void action() throws MXException, RemoteException
    {
        // The compare with the previous value ignores case, so retyping the same process in
        // another case keeps procrule, siteid and orgid. Any other change nulls all three.
        if(!this.getMboValue().getString().equalsIgnoreCase(this.getMboValue().getPreviousValue().asString()))
        {
            this.getMboValue("procrule").setValueNull(11L);
            this.getMboValue("siteid").setValueNull(11L);
            this.getMboValue("orgid").setValueNull(11L);
        }

        // The three dependent fields can be edited only while a process is set. TimeZoneRule.add
        // starts them read-only.
        if(!this.getMboValue().isNull())
        {
            this.getMboValue("procrule").setReadOnly(false);
            this.getMboValue("siteid").setReadOnly(false);
            this.getMboValue("orgid").setReadOnly(false);
        } else
        {
            this.getMboValue("procrule").setReadOnly(true);
            this.getMboValue("siteid").setReadOnly(true);
            this.getMboValue("orgid").setReadOnly(true);
        }
    }
}
