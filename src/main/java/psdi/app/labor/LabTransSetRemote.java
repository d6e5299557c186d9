package psdi.app.labor;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the set of labor transactions (LABTRANS).
 */
public interface LabTransSetRemote extends MboSetRemote
{
}
