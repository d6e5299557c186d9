package psdi.app.pm;

import psdi.mbo.MboRemote;

/**
 * Remote view of a preventive maintenance record (PM).
 */
public interface PMRemote extends MboRemote
{
}
