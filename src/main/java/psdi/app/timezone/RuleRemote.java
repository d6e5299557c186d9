/*
 * Remote interface for Rule that adds no methods beyond MboRemote.
 */
package psdi.app.timezone;

import psdi.mbo.MboRemote;

public interface RuleRemote extends MboRemote
{
	
	
}
