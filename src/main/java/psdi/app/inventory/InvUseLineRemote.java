package psdi.app.inventory;

import psdi.mbo.MboRemote;

/**
 * Remote view of a line of an inventory usage (INVUSELINE).
 */
public interface InvUseLineRemote extends MboRemote
{
}
