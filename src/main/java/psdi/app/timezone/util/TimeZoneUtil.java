/*
 * Finds the time zone rule that applies to a process for the current organization and site. It
 * validates that rule and hands it, with the current record, to the rule implementation from
 * TimeZoneRuleFactory, which reads the zone off related records. Rules can be defined at site,
 * organization or global level.
 */
package psdi.app.timezone.util;

import com.ibm.tivoli.maximo.util.mbo.MboSetIterator;

import java.rmi.RemoteException;

import psdi.app.timezone.TimeZoneRuleRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class TimeZoneUtil {

	public static String getTimeZoneUsingRule(MboRemote currentMbo, String process, String currentOrganization,
			String currentSite) throws RemoteException, MXException {
		// Without a record or a process there is nothing to resolve, so the result is null.
		if (currentMbo != null && process != null) {
			// Null org and site become empty strings so the equals checks below cannot throw and
			// can match rules whose scope is empty.
			if (currentOrganization == null) {
				currentOrganization = "";
			}
			if (currentSite == null) {
				currentSite = "";
			}
			
			TimeZoneRuleFactory tzrFactory = TimeZoneRuleFactory.getInstance();

			MboSetRemote procRulesSet = MXServer.getMXServer().getMboSet("timezonerule", currentMbo.getUserInfo());
			try {
			// The query admits three scopes: the exact organization and site, the organization
			// with no site, and rules with neither. Parameter 4 repeats the organization for the
			// second scope.
			String where = "process = :1 and ( (orgid = :2 and siteid = :3) or (siteid is null and orgid = :4) or (siteid is null and orgid is null))";
			SqlFormat sqf = new SqlFormat(currentMbo, where);
			sqf.setObject(1, "timezonerule", "process", process);
			sqf.setObject(2, "timezonerule", "orgid", currentOrganization);
			sqf.setObject(3, "timezonerule", "siteid", currentSite);
			sqf.setObject(4, "timezonerule", "orgid", currentOrganization);
			where = sqf.format();

			procRulesSet.setWhere(where);
			procRulesSet.setOrderBy("orgid asc, siteid asc");
			procRulesSet.reset();

			MboSetIterator possibleRules = new MboSetIterator(procRulesSet);
			while (possibleRules.hasNext()) {
				TimeZoneRuleRemote procRule = (TimeZoneRuleRemote) possibleRules.next();
				String ruleOrg = procRule.getString("orgid");
				String ruleSite = procRule.getString("siteid");

				// The first sorted row that fits one of the three scopes decides the outcome. Its
				// result is returned even when it is null, so later rows are never tried. For
				// example, with org A and site S, a rule for A/S takes the first branch and a rule
				// for A with no site takes the second.
				if (currentOrganization.equals(ruleOrg) && currentSite.equals(ruleSite)) {
					procRule.validateRule();

					TimeZoneRuleInterface timeZoneRule = tzrFactory.getTimeZoneRule("psdi.app.timezone.util.DefaultTimeZoneRule");
					return timeZoneRule.getTimeZoneFromRule(currentMbo, procRule);
				} else if (currentOrganization.equals(ruleOrg) && "".equals(ruleSite)) {
					procRule.validateRule();

					TimeZoneRuleInterface timeZoneRule = tzrFactory.getTimeZoneRule("psdi.app.timezone.util.DefaultTimeZoneRule");
					return timeZoneRule.getTimeZoneFromRule(currentMbo, procRule);
				} else if ("".equals(ruleOrg)) {
					procRule.validateRule();

					TimeZoneRuleInterface timeZoneRule = tzrFactory.getTimeZoneRule("psdi.app.timezone.util.DefaultTimeZoneRule");
					return timeZoneRule.getTimeZoneFromRule(currentMbo, procRule);
				}
			}
			} finally {
				// The rule set is closed on every exit path, including the early returns inside
				// the loop.
				procRulesSet.close();
			}
		}
		return null;
	}

}
