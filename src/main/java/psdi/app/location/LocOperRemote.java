package psdi.app.location;

import psdi.mbo.MboRemote;

/**
 * Remote object used to create records in the LOCOPER table for locations.
 *
 * @see LocationSetRemote
 * @see LocOperSetRemote
 */
public interface LocOperRemote extends MboRemote
{

}
