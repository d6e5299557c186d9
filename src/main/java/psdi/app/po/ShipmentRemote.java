package psdi.app.po;

import psdi.mbo.MboRemote;

/**
 * Remote view of a shipment (SHIPMENT).
 */
public interface ShipmentRemote extends MboRemote
{
}
