/*
 * Remote interface for the temporary asset-number rows, with no members of its own.
 */
package psdi.app.po.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface AWReceiveRotAssetRemote extends NonPersistentMboRemote {
}
