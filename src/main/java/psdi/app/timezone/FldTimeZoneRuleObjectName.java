/*
 * Restricts an object name field to main objects. Its lookup list and its validation relationship
 * both filter MAXOBJECT on mainobject, and the list comes back sorted by object name.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTimeZoneRuleObjectName extends MAXTableDomain
{

    public FldTimeZoneRuleObjectName(MboValue mbv) throws MXException
    {
        super(mbv);
        setListCriteria("mainobject=:YES");
        setRelationship("MAXOBJECT", "objectname=:objectname and mainobject=:YES");
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        MboSetRemote msr = super.getList();
        // The ordering is set on the set the superclass has already built, so the list is returned
        // sorted by objectname.
        msr.setOrderBy("objectname");

        return msr;
    }

    public void validate() throws MXException, RemoteException
    {
        super.validate();
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
    }
}
