package psdi.app.system;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of the values of a numeric domain (NUMERICDOMAIN).
 */
public interface NUMValueSetRemote extends MboSetRemote
{
}
