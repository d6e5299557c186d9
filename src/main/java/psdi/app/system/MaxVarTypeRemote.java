/*
 * Remote interface for a variable type row, with no methods of its own.
 */
package psdi.app.system;

import psdi.mbo.MboRemote;

public interface MaxVarTypeRemote extends MboRemote
{
}
