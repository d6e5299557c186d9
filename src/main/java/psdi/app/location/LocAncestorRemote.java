package psdi.app.location;

import psdi.mbo.MboRemote;

/**
 * Remote interface for location ancestors.
 *
 */
public interface LocAncestorRemote extends MboRemote
{

}
