/*
 * Remote interface for ProcObj that adds no methods beyond MboRemote.
 */
package psdi.app.timezone;

import psdi.mbo.MboRemote;

public interface ProcObjRemote extends MboRemote
{
	
	
}
