/*
 * Non-persistent record with no behavior beyond NonPersistentMbo, exposed through
 * PlusCCalHistoryFilterRemote and created by PlusCCalHistoryFilterSet.
 */
package psdi.plusc.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;

public class PlusCCalHistoryFilter extends NonPersistentMbo implements PlusCCalHistoryFilterRemote {
    public PlusCCalHistoryFilter(final MboSet ms) throws RemoteException {
        super(ms);
    }

}
