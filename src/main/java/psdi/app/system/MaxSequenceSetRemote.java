/*
 * Remote interface for the sequence set, adding no methods.
 */
package psdi.app.system;

import psdi.mbo.MboSetRemote;

public interface MaxSequenceSetRemote extends MboSetRemote
{
}
