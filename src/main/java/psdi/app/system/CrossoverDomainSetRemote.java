/*
 * Names the MAXDOMAIN object, which CrossoverDomainSet.canAdd compares with the owner's name.
 */
package psdi.app.system;

import psdi.mbo.MboSetRemote;

/**
 * @see CrossoverDomainSet
 *
 */
public interface CrossoverDomainSetRemote extends MboSetRemote
{
	public static final String MAXDOMAIN = "MAXDOMAIN";
}
