/*
 * Controls e-audit on an object configuration row. validate refuses to enable it for audit tables
 * or views. When enabled, action unlocks the audit table name and filter and fills an empty table
 * name: it prefers the name stored on the active object's table and otherwise builds one from the
 * entity name. Disabling locks both fields but keeps their values.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldMaxObjectCfgEAuditEnabled extends FldSetViewChangedMboValue
    implements MboConstants
{

    public FldMaxObjectCfgEAuditEnabled(MboValue mbv)
    {
        super(mbv);
    }

    public void validate()
        throws MXException, RemoteException
    {
        super.validate();
        MboRemote mbo = getMboValue().getMbo();
        boolean enabled = getMboValue().getBoolean();
        if(enabled && (mbo.getBoolean("isaudittable") || mbo.getBoolean("isview")))
            throw new MXApplicationException("configure", "AuditNotAllowed");
        else
            return;
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        boolean enabled = getMboValue().getBoolean();
        if(enabled)
        {
            mbo.setFieldFlag("eaudittbname", READONLY, false);
            if(mbo.isNull("eaudittbname"))
            {
                // The active definition comes from the MAXOBJECT relationship; only its first row
                // is used, and a view supplies no table name.
                String setvalue = null;
                MboSetRemote activeSet = mbo.getMboSet("MAXOBJECT");
                if(!activeSet.isEmpty())
                {
                    MboRemote activeMbo = activeSet.getMbo(0);
                    if(!activeMbo.getBoolean("isview"))
                    {
                        MboRemote tableMbo = activeMbo.getMboSet("MAXTABLE").getMbo(0);
                        if(!tableMbo.isNull("eaudittbname"))
                            setvalue = tableMbo.getString("eaudittbname");
                    }
                }
                if(setvalue != null)
                {
                    mbo.setValue("eaudittbname", setvalue, NOACCESSCHECK);
                } else
                {
                    // A default of A_ plus the entity name is tried, such as A_PARTS for PARTS; if
                    // setting it throws, the name is left null instead of failing the action.
                    try
                    {
                        mbo.setValue("eaudittbname", "A_" + mbo.getString("entityname"), NOACCESSCHECK);
                    }
                    catch(Exception e)
                    {
                        mbo.setValueNull("eaudittbname", 11L);
                    }
                }
            }
            mbo.setFieldFlag("eaudittbname", READONLY, false);
            mbo.setFieldFlag("eauditfilter", READONLY, false);
        } else
        {
            mbo.setFieldFlag("eaudittbname", READONLY, true);
            mbo.setFieldFlag("eauditfilter", READONLY, true);
        }
    }
}
