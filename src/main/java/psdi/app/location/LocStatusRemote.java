package psdi.app.location;

import psdi.mbo.MboRemote;

/**
 * Location status history
 *
 */
public interface LocStatusRemote extends MboRemote
{
}
