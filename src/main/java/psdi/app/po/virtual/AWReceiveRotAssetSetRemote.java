/*
 * Remote interface for the asset-number set, with no members of its own.
 */
package psdi.app.po.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface AWReceiveRotAssetSetRemote extends NonPersistentMboSetRemote {
}
