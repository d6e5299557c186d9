package psdi.app.po;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of purchase orders.
 */
public interface POSetRemote extends MboSetRemote
{
}
