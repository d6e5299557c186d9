/*
 * Validates a domain link's attribute name against the attributes of the object named on the same
 * row, listing only that object's attributes.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMaxDomainLinkAttributeName extends MAXTableDomain
    implements MboConstants
{

    public FldMaxDomainLinkAttributeName(MboValue mbv)
    {
        super(mbv);
        setRelationship("MAXATTRIBUTECFG", "objectname = :objectname and attributename = :attributename");
        setListCriteria("objectname = :objectname");
    }

    public void validate()
        throws MXException, RemoteException
    {
        // An empty value, or a row with no object name, skips the lookup, since the relationship
        // needs both bind values.
        if(getMboValue().isNull())
            return;
        MboRemote mbo = getMboValue().getMbo();
        if(mbo.isNull("objectname"))
            return;
        else
            super.validate();
    }
}
