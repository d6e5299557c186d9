/*
 * Remote interface for non-persistent shipment rows, declaring no members of its own.
 */
package psdi.app.po.virtual;

import psdi.mbo.NonPersistentMboRemote;

public interface AWShipmentRemote extends NonPersistentMboRemote {
}
