/*
 * Remote type for the parameter set, which getParameterSet casts its result to.
 */
package psdi.app.system;

import psdi.mbo.MboSetRemote;

public interface CrontaskParamSetRemote extends MboSetRemote
{
}
