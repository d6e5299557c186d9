/*
 * Site field for time zone rules that reuses the standard site validation and list and adds only a
 * lookup map.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTimeZoneRuleSiteId extends FldSiteID
{

    public FldTimeZoneRuleSiteId(MboValue mbv) throws MXException
    {
        super(mbv);
        // Choosing a site from the lookup fills both siteid and orgid, which keeps the pair
        // consistent.
        setLookupKeyMapInOrder(new String[]{"siteid", "orgid"}, new String[]{"siteid", "orgid"});
    }

    public void action() throws MXException, RemoteException
    {
        super.action();
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        return super.getList();
    }
}
