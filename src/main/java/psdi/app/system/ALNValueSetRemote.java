package psdi.app.system;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of the values of an ALN domain (ALNDOMAIN).
 */
public interface ALNValueSetRemote extends MboSetRemote
{
}
