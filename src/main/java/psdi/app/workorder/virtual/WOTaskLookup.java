package psdi.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * A non-persistent work order task lookup row that adds no behaviour beyond its base class.
 */
public class WOTaskLookup extends NonPersistentMbo
    implements NonPersistentMboRemote
{
    public WOTaskLookup(MboSet ms)
        throws MXException, RemoteException
    {
        super(ms);
    }
}
