package psdi.app.location;

import psdi.mbo.MboRemote;

/**
 * Remote view of a location system (LOCSYSTEM).
 */
public interface LocSystemRemote extends MboRemote
{
}
