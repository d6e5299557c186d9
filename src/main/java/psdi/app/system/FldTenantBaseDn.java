package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field class for the tenant base dn, read from the TENANTROINFOREL
 * relationship.
 *
 */

public class FldTenantBaseDn extends MboValueAdapter
{
    public FldTenantBaseDn(MboValue tMbo)
    {
        super(tMbo);
    }

    /**
     * Fills the base dn from the related record for existing tenants.
     */

    @Override
    public void initValue() throws MXException, RemoteException
    {
        super.initValue();
        // New tenant records skip the lookup and keep their own basedn.
        if (getMboValue().getMbo().toBeAdded()) {
            return;
        }
        String baseDn = getBaseDn();
        // A missing or empty related value leaves basedn as it is.
        if (baseDn == null || baseDn.equals("")) {
            return;
        }
        getMboValue().getMbo().setValue("basedn", baseDn, 11L);
    }
    /**
     * Returns the base dn of the first TENANTROINFOREL record, or null.
     */
    private String getBaseDn() throws MXException, RemoteException
    {
        String baseDn = null;
        MboSetRemote tenantRoInfoSet = getMboValue().getMbo().getMboSet("TENANTROINFOREL");
        // Only the first related record is read, and the set is closed before returning.
        if (tenantRoInfoSet.getMbo(0) != null) {
            baseDn = tenantRoInfoSet.getMbo(0).getString("basedn");
        }
        tenantRoInfoSet.close();
        return baseDn;
    }

    /**
     *  Marks existing tenant records as modified.
     */
    @Override
    public void action() throws MXException, RemoteException
    {
        // Only existing tenant records are flagged as modified here.
        if (getMboValue().getMbo().toBeAdded()) {
            return;
        }
        getMboValue().getMbo().setModified(true);
    }
}
