package psdi.app.system;

import psdi.mbo.MboSetRemote;

/**
 * <p>
 * Title: Max Table Domain Set Remote
 * </p>
 * <p>
 * Description: Remote interface for table domain sets
 * </p>
 */
public interface MaxTableDomainSetRemote extends MboSetRemote
{

	/**
	 * The owner's object name required by MaxTableDomainSet.canAdd.
	 */
	public static final String MAXDOMAIN = "MAXDOMAIN";
}
