/*
 * Holds the name of the relationship to an instance's parameter rows.
 */
package psdi.app.system;

import psdi.mbo.MboSetRemote;

public interface CrontaskInstanceSetRemote extends MboSetRemote
{
	public static final String PARAMETER = "PARAMETER";
}
