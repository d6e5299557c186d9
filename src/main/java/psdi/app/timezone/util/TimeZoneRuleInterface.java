/*
 * Contract for deriving a time zone name from a current record and a time zone rule record.
 */
package psdi.app.timezone.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface TimeZoneRuleInterface {

	String getTimeZoneFromRule(MboRemote currentMbo, MboRemote procRule) throws RemoteException, MXException;

}
