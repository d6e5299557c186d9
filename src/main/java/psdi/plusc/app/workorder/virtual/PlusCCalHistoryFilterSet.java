/*
 * Non-persistent set whose getMboInstance builds each element as a PlusCCalHistoryFilter bound to
 * this set, not to the set argument it receives; the set adds no other behavior.
 */
package psdi.plusc.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PlusCCalHistoryFilterSet extends NonPersistentMboSet implements PlusCCalHistoryFilterSetRemote {
    public PlusCCalHistoryFilterSet(final MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(final MboSet ms) throws MXException, RemoteException {
        return new PlusCCalHistoryFilter(this);
    }
}
