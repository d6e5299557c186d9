package psdi.app.common;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic of the applications.
 */
public class DateUtility
{
	/**
	 * The date moved by the given number of calendar days (negative: back), keeping the time of day.
	 */
	public static Date addDays(Date date, int days)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/**
	 * The day of the first date at the time of day of the second (seconds kept, milliseconds dropped).
	 */
	public static Date combineDate(Date date, Date time)
	{
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar clock = Calendar.getInstance();
		clock.setTime(time);
		day.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, clock.get(Calendar.SECOND));
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}
}
