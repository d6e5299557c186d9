/*
 * Checks a rule field against PROCRULE, after first having the owning TimeZoneRule confirm that
 * each relationship the field lists exists for the record's object.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldTimeZoneRuleRule extends MAXTableDomain
{

    public FldTimeZoneRuleRule(MboValue mbv) throws MXException
    {
        super(mbv);
        setRelationship("PROCRULE", "procrule=:procrule");
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
    }

    public void validate() throws MXException, RemoteException
    {
        // A process is required first; without one, the timezone/enterprocfirst error is raised
        // and no other check runs.
        if (this.getMboValue("process").isNull())
        {
        	throw new MXApplicationException("timezone", "enterprocfirst");
        }
        else
        {
        	String ruleRels = this.getMboValue().getString();
        	// The owning record is cast to TimeZoneRuleRemote, so this field works only on objects
        	// that implement it.
        	TimeZoneRuleRemote tzrr = (TimeZoneRuleRemote) this.getMboValue().getMbo();
        	tzrr.validateRule(ruleRels);
        }
        
        super.validate();
    }
}
