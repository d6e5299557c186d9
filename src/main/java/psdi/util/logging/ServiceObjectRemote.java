package psdi.util.logging;

import psdi.mbo.MboRemote;

/**
 * @see ServiceObject
 */
public interface ServiceObjectRemote extends MboRemote
{
}
