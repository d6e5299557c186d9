/*
 * Remote interface for PlusCCalHistoryFilter, adding nothing to NonPersistentMboRemote.
 */
package psdi.plusc.app.workorder.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface PlusCCalHistoryFilterRemote extends NonPersistentMboRemote {
}
