/*
 * Translates a calendar type name (gregorian, islamic or hebrew, matched ignoring case) into a
 * Dojo date package and an ICU4J calendar keyword. It builds ICU ULocales and Calendars by
 * appending "@calendar=<keyword>" to a locale's string form. The default variants take the type
 * from the server's base calendar. When that remote call fails, they print the error and fall back
 * to a locale without the calendar keyword. It also offers helpers for month names and for
 * removing one character from strings.
 */
package psdi.util;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

import java.rmi.RemoteException;
import java.text.DateFormatSymbols;
import java.util.Locale;

import psdi.security.UserInfo;
import psdi.server.MXServer;

public class CalendarUtils 
{
	//MAXTYPE values
	public static final String GREGORIAN = "gregorian";
    public static final String ISLAMIC = "islamic";
    public static final String HEBREW = "hebrew";
    
    //values used by dojo
    public static final String DOJO_ISLAMIC = "dojox.date.islamic";
    public static final String DOJO_HEBREW = "dojox.date.hebrew";
    
    //values used by ICU4J classes
    public static final String ICU_GREGORIAN = "gregorian";
    public static final String ICU_ISLAMIC = "islamic-civil";
    public static final String ICU_HEBREW = "hebrew";
	
    /**
     * Return the java script calendar package name
     */
	public static String getDojoDatePackage(String CalendarType)
    {
		// Gregorian, unknown and null types all give an empty package, since equalsIgnoreCase
		// returns false for null.
		if (GREGORIAN.equalsIgnoreCase(CalendarType)) {
    		return "";
    	} else if (ISLAMIC.equalsIgnoreCase(CalendarType)) {
    		return DOJO_ISLAMIC;
    	} else if (HEBREW.equalsIgnoreCase(CalendarType)) {
    		return DOJO_HEBREW;
    	} else {
    		return "";
    	}

    }
	
	/**
     * Return the ICU4J calendar class name
     */
	public static String getICUDateClass(String CalendarType)
    {
		if (GREGORIAN.equalsIgnoreCase(CalendarType)) {
    		return ICU_GREGORIAN;
    	} else if (ISLAMIC.equalsIgnoreCase(CalendarType)) {
    		return ICU_ISLAMIC;
    	} else if (HEBREW.equalsIgnoreCase(CalendarType)) {
    		return ICU_HEBREW;
    	} else {
    		// Unrecognised or null types fall back to the Gregorian keyword.
    		return ICU_GREGORIAN;
    	}

    }
	
	public static ULocale getICULocale(UserInfo user){
		return new ULocale(user.getLocale().toString() + "@calendar=" + getICUDateClass(user.getCaltype()));
	}
	public static ULocale getICULocale(Locale loc, String CalendarType){
		// Example: Locale ar_SA with type ISLAMIC yields the ULocale ar_SA@calendar=islamic-civil.
		return new ULocale(loc.toString() + "@calendar=" + getICUDateClass(CalendarType));
	}
	public static ULocale getDefaultICULocale(){
		try {
			return getICULocale(Locale.getDefault(),MXServer.getMXServer().getBaseCalendar());
		} catch (RemoteException e) {
			e.printStackTrace();
			// ULocale.getDefault carries no base-calendar keyword, so callers get the JVM default
			// calendar on this path.
			return ULocale.getDefault();
		}
	}
	public static ULocale getDefaultICULocale(Locale loc){
		try {
			return getICULocale(loc,MXServer.getMXServer().getBaseCalendar());
		} catch (RemoteException e) {
			e.printStackTrace();
			return ULocale.getDefault();
		}
	}
	public static Calendar getICUCalendar(TimeZone zone,Locale loc,String CalendarType) {
		return Calendar.getInstance(zone,getICULocale(loc,CalendarType));
	}
	public static Calendar getICUCalendar(Locale loc,String CalendarType) {
		return getICUCalendar(TimeZone.getDefault(),loc,CalendarType);
	}
	public static Calendar getICUCalendar(UserInfo user) {
		return Calendar.getInstance(getICULocale(user));
	}
	public static Calendar getICUCalendar(java.util.TimeZone zone,Locale loc,String CalendarType) {
		// Converts the java.util zone to an ICU zone by looking up the same ID.
		return Calendar.getInstance(TimeZone.getTimeZone(zone.getID()),getICULocale(loc,CalendarType));
	}
	public static Calendar getDefaultICUCalendar(){
		return Calendar.getInstance(getDefaultICULocale());
	}
	public static Calendar getDefaultICUCalendar(Locale loc){
		try {
			return Calendar.getInstance(
					new ULocale(loc.toString() + "@calendar=" +
							getICUDateClass(MXServer.getMXServer().getBaseCalendar())));
		} catch (RemoteException e) {
			e.printStackTrace();
			return Calendar.getInstance(loc);
		}
	}
	public static Calendar getDefaultICUCalendar(ULocale loc,TimeZone tz){
		try {
			return Calendar.getInstance(tz,
					new ULocale(loc.toString() + "@calendar=" +
							getICUDateClass(MXServer.getMXServer().getBaseCalendar())));
		} catch (RemoteException e) {
			e.printStackTrace();
			return Calendar.getInstance(tz,loc);
		}
	}
	public static Calendar getDefaultICUCalendar(Locale loc,java.util.TimeZone tz){
		try {
			return Calendar.getInstance(TimeZone.getTimeZone(tz.getID()),
					new ULocale(loc.toString() + "@calendar=" +
							getICUDateClass(MXServer.getMXServer().getBaseCalendar())));
		} catch (RemoteException e) {
			e.printStackTrace();
			return Calendar.getInstance(TimeZone.getTimeZone(tz.getID()),loc);
		}
	}
	public static String [] stripUnicode(String [] list){
		for(int i=0; i<list.length; i++){
			// Mutates and returns the caller's array, deleting every U+02BB from each element; a
			// null element throws NullPointerException.
			list[i] = list[i].replaceAll("\u02BB", "");
		}
		return list;
	}
	
	/**
	 * Get a full month name for the month,based on a 0-11 count
	 */
	public static String getFullMonthNameForMonth(int num, Locale loc)
	{
		String month = null;
		DateFormatSymbols dfs = new DateFormatSymbols(loc);
		// The java.text symbols give Gregorian month names, whatever the ICU calendar type.
		String [] months = dfs.getMonths();
		// Only 0 to 11 are looked up, which also skips the empty thirteenth entry that getMonths
		// returns; any other number yields null.
		if(num>=0 && num <=11)
			month = months[num];
		return month;
		
	}
}
