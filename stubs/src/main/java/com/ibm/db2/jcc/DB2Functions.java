package com.ibm.db2.jcc;

// Part of the DB2 driver stand-in (see DB2Driver): the DB2 built-in functions that the
// server's SQL uses and H2 lacks, as Java methods. db/db2catalog.sql makes them SQL
// functions (CREATE ALIAS).

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public final class DB2Functions
{
	private static final DateTimeFormatter TIMESTAMP_TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH.mm.ss.SSSSSS");

	private DB2Functions()
	{
	}

	/**
	 * LOCATE_IN_STRING(source, search, start): the 1-based position of search in source from
	 * start on (a negative start searches backwards from that many characters before the
	 * end), 0 when not found, null when an argument is null.
	 */
	public static Integer locateInString(String source, String search, Integer start)
	{
		if (source == null || search == null || start == null)
			return null;
		int s = start.intValue();
		if (s > 0)
			return Integer.valueOf(source.indexOf(search, s - 1) + 1);
		if (s < 0)
			return Integer.valueOf(source.lastIndexOf(search, source.length() + s) + 1);
		return Integer.valueOf(0);
	}

	/** STRIP(s): s without leading and trailing blanks. */
	public static String strip(String s)
	{
		return s == null ? null : s.trim();
	}

	/** DAYS(d): the number of days from 0001-01-01 to d, plus 1 (a date is passed as its midnight; proleptic Gregorian, as DB2 counts). */
	public static Long days(java.time.LocalDateTime ts)
	{
		if (ts == null)
			return null;
		LocalDate d = ts.toLocalDate();
		return Long.valueOf(d.toEpochDay() - LocalDate.of(1, 1, 1).toEpochDay() + 1);
	}

	/**
	 * DATE(x): the date of a timestamp or date; of a whole number n, day n counted from
	 * 0001-01-01 as day 1. H2 hands the argument over as text.
	 */
	public static LocalDate db2Date(String x)
	{
		if (x == null)
			return null;
		String t = x.trim();
		if (t.matches("-?\\d+"))
			return LocalDate.of(1, 1, 1).plusDays(Long.parseLong(t) - 1);
		return LocalDate.parse(t.length() > 10 ? t.substring(0, 10) : t);
	}

	/**
	 * TIMESTAMP(x): the timestamp of a text: a date y-m-d (month and day of one or two digits) at
	 * midnight, or a timestamp as DB2 (yyyy-mm-dd-hh.mm.ss.nnnnnn) or H2 writes it.
	 */
	public static Timestamp db2Timestamp(String x)
	{
		if (x == null)
			return null;
		String t = x.trim();
		java.util.regex.Matcher d = java.util.regex.Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})").matcher(t);
		if (d.matches())
			return Timestamp.valueOf(LocalDate.of(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)), Integer.parseInt(d.group(3))).atStartOfDay());
		if (t.matches("\\d{4}-\\d{2}-\\d{2}-\\d{2}\\.\\d{2}\\.\\d{2}(\\.\\d+)?"))
			return Timestamp.valueOf(java.time.LocalDateTime.parse(t, TIMESTAMP_TEXT_IN));
		return Timestamp.valueOf(t);
	}

	/** TIMESTAMP(d, t): the date d at the time of day t. */
	public static Timestamp db2Timestamp(String date, String time)
	{
		if (date == null || time == null)
			return null;
		return Timestamp.valueOf(db2Date(date).atTime(db2Time(time).toLocalTime()));
	}

	/** TIME(x): the time of day of a time or timestamp. */
	public static java.sql.Time db2Time(String x)
	{
		if (x == null)
			return null;
		String t = x.trim();
		return java.sql.Time.valueOf(t.length() > 8 ? t.substring(11, 19).replace('.', ':') : t);
	}

	private static final DateTimeFormatter TIMESTAMP_TEXT_IN = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH.mm.ss[.SSSSSS]");

	/**
	 * CHAR(x): x as text; a timestamp as yyyy-mm-dd-hh.mm.ss.nnnnnn as on DB2, anything
	 * else (dates, numbers) as H2 writes it. H2 hands the argument over as text.
	 */
	public static String db2Char(String x)
	{
		if (x == null)
			return null;
		if (x.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}(\\.\\d+)?"))
			return Timestamp.valueOf(x).toLocalDateTime().format(TIMESTAMP_TEXT);
		return x;
	}
}
