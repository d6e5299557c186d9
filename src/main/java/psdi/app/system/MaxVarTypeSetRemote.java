/*
 * Remote interface for the variable type set; it only defines the MAXVARS name constant.
 */
package psdi.app.system;

import psdi.mbo.MboSetRemote;

public interface MaxVarTypeSetRemote extends MboSetRemote
{

	public static final String MAXVARS = "MAXVARS";
}
