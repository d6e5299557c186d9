/*
 * Ties a view's auto-select flag to its manual SQL fields: when the flag is set, the select and
 * from clauses are cleared and locked, and when it is cleared they are unlocked for entry.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMaxObjectCfgAutoSelect extends FldSetViewChangedMboValue
    implements MboConstants
{

    public FldMaxObjectCfgAutoSelect(MboValue mbv)
    {
        super(mbv);
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        if(getMboValue().getBoolean())
        {
            // Earlier clauses are discarded, not just hidden behind the read-only flag.
            mbo.setValueNull("viewselect", 11L);
            mbo.setValueNull("viewfrom", 11L);
            mbo.setFieldFlag("viewselect", READONLY, true);
            mbo.setFieldFlag("viewfrom", READONLY, true);
        } else
        {
            mbo.setFieldFlag("viewselect", READONLY, false);
            mbo.setFieldFlag("viewfrom", READONLY, false);
        }
    }
}
