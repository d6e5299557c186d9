/*
 * A read-only row showing the purchase requisition and purchase order totals that its owning work
 * order reports. add copies both totals into the new row when it is created.
 */
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.WO;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public class WOPOInfo extends NonPersistentMbo
    implements NonPersistentMboRemote
{

    public WOPOInfo(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    public void init()
        throws MXException
    {
        super.init();
        setFlag(READONLY,true);
    }


    public void add()
        throws MXException, RemoteException
    {
        super.add();
        // The owner must be a WO, or this cast throws a ClassCastException.
        WO ownerWO = (WO)getOwner();
        setValue("prtotal", ownerWO.getPRTotal(),NOACCESSCHECK);
        setValue("pototal", ownerWO.getPOTotal(),NOACCESSCHECK);
    }
}
