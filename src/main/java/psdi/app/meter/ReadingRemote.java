package psdi.app.meter;

import psdi.mbo.MboRemote;

/**
 * Remote view of a meter reading.
 */
public interface ReadingRemote extends MboRemote
{
}
