package com.ibm.db2.jcc;

// Part of the DB2 driver stand-in (see DB2Driver): the DB2 built-in functions that the
// server's SQL uses and H2 lacks, as Java methods. db/db2catalog.sql makes them SQL
// functions (CREATE ALIAS).

import java.sql.Timestamp;
import java.time.LocalDate;

public final class DB2Functions
{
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

	/** DAYS(d): the number of days from 0001-01-01 to d, plus 1 (a date is passed as its midnight). */
	public static Long days(Timestamp ts)
	{
		if (ts == null)
			return null;
		LocalDate d = ts.toLocalDateTime().toLocalDate();
		return Long.valueOf(d.toEpochDay() - LocalDate.of(1, 1, 1).toEpochDay() + 1);
	}
}
