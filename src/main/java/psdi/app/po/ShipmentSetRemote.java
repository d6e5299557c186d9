package psdi.app.po;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of shipments.
 */
public interface ShipmentSetRemote extends MboSetRemote
{
}
