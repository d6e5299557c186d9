/*
 * Remote interface for PlusCCalHistoryFilterSet, adding nothing to NonPersistentMboSetRemote.
 */
package psdi.plusc.app.workorder.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface PlusCCalHistoryFilterSetRemote extends NonPersistentMboSetRemote {
}
