/*
 * Remote interface for the non-persistent shipment set, declaring no members of its own.
 */
package psdi.app.po.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

public interface AWShipmentSetRemote extends NonPersistentMboSetRemote {
}
