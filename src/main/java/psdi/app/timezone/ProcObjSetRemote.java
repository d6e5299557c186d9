/*
 * Remote interface for ProcObjSet that adds nothing beyond MboSetRemote.
 */
package psdi.app.timezone;

import psdi.mbo.MboSetRemote;

public interface ProcObjSetRemote extends MboSetRemote
{
}
