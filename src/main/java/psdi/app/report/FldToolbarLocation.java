/*
 * The location is checked only for reports whose REPORT_LOOKUP relationship returns rows. For
 * those, toolbarlocation is read back from the record and mapped through the TOOLBARLOCATIONS
 * domain, and any internal value other than NONE, compared ignoring case, raises
 * toolbarSettingsWithParams.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Rejects a toolbar location other than NONE for reports that have parameters.
 */
public class FldToolbarLocation extends psdi.mbo.MboValueAdapter
{
    public FldToolbarLocation(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);
    }

    public void action() throws MXException, RemoteException
    {
        MboRemote verify = getMboValue().getMbo();
        MboSetRemote parameters = verify.getMboSet("REPORT_LOOKUP");

        // An empty lookup set means any location is accepted without a domain lookup.
        if (parameters.count() > 0)
        {
            String toolbarloc = getTranslator().toInternalString("TOOLBARLOCATIONS",  verify.getString("toolbarlocation"));
            if (!toolbarloc.equalsIgnoreCase("NONE"))
                throw new MXApplicationException("reports", "toolbarSettingsWithParams");
        }
    }
}
