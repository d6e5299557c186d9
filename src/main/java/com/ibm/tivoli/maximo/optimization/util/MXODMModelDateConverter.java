package com.ibm.tivoli.maximo.optimization.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MXODMModelDateConverter {

	/**
	 * Convert java.util.Date to String. All the date fields are brought out as String
	 * 
	 * 
	 * @param date - java.util.Date object to convert
	 * @param locale - Locale instance to convert to string
	 * @return the formatted date, or empty String if date is null
	 */
	public static String convertDateToString(Date date, Locale locale)
	{
		if (date == null)
			return ""; //$NON-NLS-1$
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the JVM default time zone. "S" prints milliseconds without padding, so 5 ms gives
		// ".5" and 50 ms gives ".50". Parsing reads the same digits back as milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", DateFormatSymbols.getInstance(locale)); //$NON-NLS-1$
		return sdf.format(date);
	}
	
	/**
	 * This gives only the time of day, so its output cannot be read back by convertStringToDate.
	 */
	public static String convertDateToTimeString(Date date, Locale locale)
	{
		if (date == null)
			return ""; //$NON-NLS-1$
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.S", DateFormatSymbols.getInstance(locale)); //$NON-NLS-1$
		return sdf.format(date);
	}

	/**
	 * Given the string representation of date we convert it to Date object.
	 * 
	 * @param dateString - Date in string format
	 * @param locale - Locale to convert date from String
	 * @return Date object defined within string
	 * @throws ParseException 
	 */
	public static Date convertStringToDate(String dateString, Locale locale) throws ParseException
	{
		// Null or blank input returns null. Text that does not fit the pattern throws
		// ParseException.
		if (dateString == null || dateString.trim().length() == 0)
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", DateFormatSymbols.getInstance(locale)); //$NON-NLS-1$
		return sdf.parse(dateString);
	}

	/**
	 * Round-trips the current time through convertDateToString and convertStringToDate and prints
	 * both results.
	 */
	public static void main(String[] args) {
		try 
		{
			long curTime = System.currentTimeMillis();
			Date x = new Date(curTime);
			String dstr = MXODMModelDateConverter.convertDateToString(x, Locale.getDefault());
			System.out.println("curent date to string = "+dstr); //$NON-NLS-1$
			Date y = MXODMModelDateConverter.convertStringToDate(dstr, Locale.getDefault());
			System.out.println("current date from string to date = "+y); //$NON-NLS-1$
			
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		System.out.println("Done."); //$NON-NLS-1$
	}
}
