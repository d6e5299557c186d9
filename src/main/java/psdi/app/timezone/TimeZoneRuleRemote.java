/*
 * Remote interface exposing rule validation, either for a given relationship list or for the
 * record's own procrule.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface TimeZoneRuleRemote extends MboRemote
{
	public void validateRule(String ruleRels) throws MXException, RemoteException;
	public void validateRule() throws MXException, RemoteException;
}
