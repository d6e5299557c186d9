/*
 * Resolves a time zone name by following the comma-separated relationship names stored in a rule's
 * procrule field, starting from the current record. Each relationship is tried in order. The first
 * one that reaches a single record whose recordtimezone relation has a non-empty TimeZone supplies
 * the answer. If none does, the method returns null.
 */
package psdi.app.timezone.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class DefaultTimeZoneRule implements TimeZoneRuleInterface {

	@Override
	public String getTimeZoneFromRule(MboRemote currentMbo, MboRemote procRule) throws RemoteException, MXException {
		MboSetRemote testMboSet = null;
		MboSetRemote recordTZMboSet = null;
		try {
		String processRule = procRule.getString("procrule");

		String timeZoneName = procRule.getString("timezonename");

		String[] procRulesArray = processRule.split(",");

		for (String relationship : procRulesArray) {
			relationship = relationship.trim();
			testMboSet = currentMbo.getMboSet(relationship);
			MboRemote testMbo = testMboSet.getMbo(0);

			if (testMbo != null) {
				MboRemote testMboNext = testMboSet.getMbo(1);
				if (testMboNext != null) {
					// A relationship that yields more than one record is ambiguous, so it fails.
					// The message names the rule's time zone and the relationship instead of
					// picking one record.
					throw new MXApplicationException("timezone", "relationshiptomany",
							new Object[] { timeZoneName, relationship });
				}
				recordTZMboSet = testMbo.getMboSet("recordtimezone");
				MboRemote recordTZMbo = recordTZMboSet.getMbo(0);
				if (recordTZMbo != null) {
					String timeZone = recordTZMbo.getString("TimeZone");
					if (timeZone != null && !"".equals(timeZone)) {
						return timeZone;
					}
				}
			}
		}
	} catch (Exception e) {
		throw e;
	} finally {
		if(null!=testMboSet) testMboSet.close();
		if(null!=recordTZMboSet) recordTZMboSet.close();
		}

		return null;
	}

}
