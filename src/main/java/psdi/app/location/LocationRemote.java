package psdi.app.location;

import psdi.mbo.MboRemote;

/**
 * Remote view of a location (LOCATIONS).
 */
public interface LocationRemote extends MboRemote
{
}
