package psdi.app.item;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of items.
 */
public interface ItemSetRemote extends MboSetRemote
{
}
