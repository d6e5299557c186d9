package psdi.util;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between the server's values and their text, in a given locale and time zone
 * (the default locale and zone when none is given).
 *
 * Durations are hours; their text is "h:mm" (1.5 is "1:30").
 * The data dictionary types (MAXATTRIBUTE.MAXTYPE) map to the type codes of MaxType.
 */
public class MXFormat
{
	private static final String[] MAXTYPES = {
		"ALN", "UPPER", "LOWER", "DATE", "DATETIME", "TIME", "INTEGER", "SMALLINT", "FLOAT",
		"DECIMAL", "DURATION", "AMOUNT", "YORN", "GL", "LONGALN", "CRYPTO", "CRYPTOX", "CLOB",
		"BLOB", "BIGINT" };

	private MXFormat()
	{
	}

	/** The type code (see MaxType) of a data dictionary type name, or -1 for an unknown name. */
	public static int getMaxTypeAsInt(String maxType)
	{
		if (maxType == null)
			return -1;
		String t = maxType.trim().toUpperCase();
		for (int i = 0; i < MAXTYPES.length; i++)
		{
			if (MAXTYPES[i].equals(t))
				return i;
		}
		return -1;
	}

	// ---- booleans

	/** "Y", "YES", "1" and "TRUE" are true, "N", "NO", "0" and "FALSE" false, in any case. */
	public static boolean stringToBoolean(String value) throws MXApplicationException
	{
		String v = value == null ? "" : value.trim().toUpperCase();
		if (v.equals("Y") || v.equals("YES") || v.equals("1") || v.equals("TRUE"))
			return true;
		if (v.equals("N") || v.equals("NO") || v.equals("0") || v.equals("FALSE"))
			return false;
		throw new MXApplicationException("system", "invalidboolean", new Object[] { value });
	}

	// ---- numbers

	public static String intToString(int i)
	{
		return longToString(i, Locale.getDefault());
	}

	public static String intToString(int i, Locale locale)
	{
		return longToString(i, locale);
	}

	public static String longToString(long l)
	{
		return longToString(l, Locale.getDefault());
	}

	/** Whole numbers are written without grouping, so they can serve as keys. */
	public static String longToString(long l, Locale locale)
	{
		NumberFormat fmt = NumberFormat.getIntegerInstance(locale == null ? Locale.getDefault() : locale);
		fmt.setGroupingUsed(false);
		return fmt.format(l);
	}

	/** The number with as many decimals as it needs (up to 10), in the default locale. */
	public static String doubleToString(double d)
	{
		return doubleToString(d, -1, Locale.getDefault());
	}

	public static String doubleToString(double d, int scale)
	{
		return doubleToString(d, scale, Locale.getDefault());
	}

	/**
	 * The number in the locale's format with grouping, rounded half-up to exactly scale
	 * decimals; a negative scale writes as many decimals as the number needs (up to 10).
	 */
	public static String doubleToString(double d, int scale, Locale locale)
	{
		NumberFormat fmt = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
		fmt.setRoundingMode(java.math.RoundingMode.HALF_UP);
		if (scale >= 0)
		{
			fmt.setMinimumFractionDigits(scale);
			fmt.setMaximumFractionDigits(scale);
		}
		else
		{
			fmt.setMinimumFractionDigits(0);
			fmt.setMaximumFractionDigits(10);
		}
		return fmt.format(d);
	}

	public static int stringToInt(String s) throws MXApplicationException
	{
		return stringToInt(s, Locale.getDefault());
	}

	public static int stringToInt(String s, Locale locale) throws MXApplicationException
	{
		long l = stringToLong(s, locale);
		if (l > Integer.MAX_VALUE || l < Integer.MIN_VALUE)
			throw new MXApplicationException("system", "invalidnumberintdec", new Object[] { s });
		return (int)l;
	}

	public static long stringToLong(String s, Locale locale) throws MXApplicationException
	{
		Number n = parseLocaleNumber(s, locale);
		if (n instanceof Long)
			return n.longValue();
		double d = n != null ? n.doubleValue() : stringToDouble(s, locale);
		if (d != Math.rint(d))
			throw new MXApplicationException("system", "invalidnumberintdec", new Object[] { s });
		return (long)d;
	}

	public static double stringToDouble(String s) throws MXApplicationException
	{
		return stringToDouble(s, Locale.getDefault(), false);
	}

	public static double stringToDouble(String s, Locale locale) throws MXApplicationException
	{
		return stringToDouble(s, locale, false);
	}

	/**
	 * Reads a number in the locale's format (grouping allowed). Text the user typed in
	 * (userUIMod) must be in that format; other text may also be a plain Java number such
	 * as "1.5E3".
	 */
	public static double stringToDouble(String s, Locale locale, boolean userUIMod) throws MXApplicationException
	{
		Number n = parseLocaleNumber(s, locale);
		if (n != null)
			return n.doubleValue();
		if (!userUIMod && s != null)
		{
			try
			{
				return Double.parseDouble(s.trim());
			}
			catch (NumberFormatException e)
			{
				// reported below
			}
		}
		throw new MXApplicationException("system", "invalidnumberintdec", new Object[] { s });
	}

	/** True when the whole text is a number in the locale's format. */
	public static boolean validateFloatAgainstLocaleFormat(String s, Locale locale)
	{
		return parseLocaleNumber(s, locale) != null;
	}

	private static Number parseLocaleNumber(String s, Locale locale)
	{
		if (s == null)
			return null;
		String t = s.trim();
		if (t.length() == 0)
			return null;
		if (t.startsWith("+"))
			t = t.substring(1);
		NumberFormat fmt = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
		ParsePosition pos = new ParsePosition(0);
		Number n = fmt.parse(t, pos);
		if (n == null || pos.getIndex() != t.length())
			return null;
		return n;
	}

	// ---- durations

	/** Hours as "h:mm", rounded to the minute; 1.5 gives "1:30", -0.25 gives "-0:15". */
	public static String doubleToDuration(double hours)
	{
		long minutes = Math.round(Math.abs(hours) * 60.0);
		long h = minutes / 60;
		long m = minutes % 60;
		return (hours < 0 && minutes != 0 ? "-" : "") + h + ":" + (m < 10 ? "0" : "") + m;
	}

	/** Reads "h:mm" (minutes may be more than 59) or a number of hours. */
	public static double durationToDouble(String duration) throws MXApplicationException
	{
		if (duration == null)
			throw new MXApplicationException("system", "invalidduration", new Object[] { duration });
		String s = duration.trim();
		int colon = s.indexOf(':');
		if (colon < 0)
			return stringToDouble(s);
		boolean negative = s.startsWith("-");
		try
		{
			String hPart = s.substring(negative ? 1 : 0, colon).trim();
			String mPart = s.substring(colon + 1).trim();
			long h = hPart.length() == 0 ? 0 : Long.parseLong(hPart);
			long m = mPart.length() == 0 ? 0 : Long.parseLong(mPart);
			if (h < 0 || m < 0)
				throw new NumberFormatException(s);
			double hours = h + m / 60.0;
			return negative ? -hours : hours;
		}
		catch (NumberFormatException e)
		{
			throw new MXApplicationException("system", "invalidduration", new Object[] { duration });
		}
	}

	// ---- dates

	public static String dateToString(Date d)
	{
		return dateToString(d, Locale.getDefault());
	}

	public static String dateToString(Date d, Locale locale)
	{
		return dateToString(d, locale, TimeZone.getDefault());
	}

	public static String dateToString(Date d, Locale locale, TimeZone tz)
	{
		DateFormat fmt = DateFormat.getDateInstance(DateFormat.SHORT, locale == null ? Locale.getDefault() : locale);
		fmt.setTimeZone(tz == null ? TimeZone.getDefault() : tz);
		return fmt.format(d);
	}

	public static String timeToString(Date d, Locale locale, TimeZone tz)
	{
		DateFormat fmt = DateFormat.getTimeInstance(DateFormat.SHORT, locale == null ? Locale.getDefault() : locale);
		fmt.setTimeZone(tz == null ? TimeZone.getDefault() : tz);
		return fmt.format(d);
	}

	public static String dateTimeToString(Date d, Locale locale, TimeZone tz)
	{
		DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
				locale == null ? Locale.getDefault() : locale);
		fmt.setTimeZone(tz == null ? TimeZone.getDefault() : tz);
		return fmt.format(d);
	}

	/**
	 * Reads a date, a date and time or a time. Tried in turn: the locale's short and medium
	 * forms, then ISO forms ("2024-01-31T08:00:00", "2024-01-31 08:00:00", "2024-01-31").
	 */
	public static Date stringToDate(String s, Locale locale, TimeZone tz) throws MXApplicationException
	{
		if (s != null)
		{
			String t = s.trim();
			Locale l = locale == null ? Locale.getDefault() : locale;
			DateFormat[] fmts = {
				DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, l),
				DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, l),
				DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, l),
				DateFormat.getDateInstance(DateFormat.SHORT, l),
				DateFormat.getDateInstance(DateFormat.MEDIUM, l),
				new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
				new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX"),
				new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"),
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"),
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
				new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm"),
				new java.text.SimpleDateFormat("yyyy-MM-dd"),
				DateFormat.getTimeInstance(DateFormat.SHORT, l),
				new java.text.SimpleDateFormat("HH:mm:ss") };
			for (DateFormat fmt : fmts)
			{
				fmt.setLenient(false);
				fmt.setTimeZone(tz == null ? TimeZone.getDefault() : tz);
				ParsePosition pos = new ParsePosition(0);
				Date d = fmt.parse(t, pos);
				if (d != null && pos.getIndex() == t.length())
					return d;
			}
		}
		throw new MXApplicationException("system", "invaliddate", new Object[] { s });
	}

	/** The same day at midnight (default time zone). */
	public static Date getDateOnly(Date d)
	{
		if (d == null)
			return null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
}
