package psdi.app.system;

import psdi.mbo.MboSetRemote;

/**
 * This is the remote interface for the record lock set class.
 *
 */
public interface MaxRecordLockSetRemote extends MboSetRemote
{ }
