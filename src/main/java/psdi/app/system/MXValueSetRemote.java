package psdi.app.system;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of the values of a synonym domain (SYNONYMDOMAIN).
 */
public interface MXValueSetRemote extends MboSetRemote
{
}
