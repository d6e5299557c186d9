package psdi.app.pm;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of PMs.
 */
public interface PMSetRemote extends MboSetRemote
{
}
