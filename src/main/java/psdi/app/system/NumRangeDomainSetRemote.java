package psdi.app.system;

import psdi.mbo.MboSetRemote;

/**
 * Remote view of a set of the segments of a numeric range domain (NUMRANGEDOMAIN).
 */
public interface NumRangeDomainSetRemote extends MboSetRemote
{
}
