package psdi.util;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A GregorianCalendar that can add fractional amounts of time, e.g. 7.5 hours of a shift.
 */
public class GregorianCalendarPlus extends GregorianCalendar
{
	public GregorianCalendarPlus(TimeZone zone)
	{
		super(zone);
	}

	/**
	 * Adds amount of the field. Days add the whole days by the calendar (so a day across a
	 * change of summer time stays a calendar day) and the fraction as hours; hours, minutes,
	 * seconds and milliseconds add the exact time; other fields add the amount rounded.
	 */
	public void add(int field, double amount)
	{
		switch (field)
		{
			case DAY_OF_MONTH:
			case DAY_OF_YEAR:
			case DAY_OF_WEEK:
				int days = (int)amount;
				super.add(field, days);
				addMillis((amount - days) * 24 * 3600000.0);
				break;
			case HOUR:
			case HOUR_OF_DAY:
				addMillis(amount * 3600000.0);
				break;
			case MINUTE:
				addMillis(amount * 60000.0);
				break;
			case SECOND:
				addMillis(amount * 1000.0);
				break;
			case MILLISECOND:
				addMillis(amount);
				break;
			default:
				super.add(field, (int)Math.round(amount));
		}
	}

	private void addMillis(double millis)
	{
		setTimeInMillis(getTimeInMillis() + Math.round(millis));
	}
}
