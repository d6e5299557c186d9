/*
 * Remote interface for TimeZoneRuleSet that adds nothing beyond MboSetRemote.
 */
package psdi.app.timezone;

import psdi.mbo.MboSetRemote;

public interface TimeZoneRuleSetRemote extends MboSetRemote
{
}
