/*
 * Singleton that hands out the time zone rule implementation: getTimeZoneRule returns the same
 * shared DefaultTimeZoneRule instance, whatever class name is passed.
 */
package psdi.app.timezone.util;

import psdi.util.MXException;

public class TimeZoneRuleFactory {

	private static final TimeZoneRuleFactory tzrRuleFactory = new TimeZoneRuleFactory();
	private static final DefaultTimeZoneRule timeZoneRule = new DefaultTimeZoneRule();

	private TimeZoneRuleFactory() {
	}

	public static TimeZoneRuleFactory getInstance() {
		return tzrRuleFactory;
	}

	public TimeZoneRuleInterface getTimeZoneRule(String className) throws MXException {
		return timeZoneRule;
	}
}
