/*
 * Remote interface for RuleSet that adds nothing beyond MboSetRemote.
 */
package psdi.app.timezone;

import psdi.mbo.MboSetRemote;

public interface RuleSetRemote extends MboSetRemote
{
}
