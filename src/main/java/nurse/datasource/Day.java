package nurse.datasource;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

// A calendar day of a planning period.
// toString() is the day's text in the WEEKDAYS, SHIFTS and VACATIONS tables,
// for example "Monday 2024-05-06"; whichDay() is the English weekday name.
public class Day implements Comparable<Day> {

	private final LocalDate date;

	// month is 1 for January
	public Day(int day, int month, int year) {
		this(LocalDate.of(year, month, day));
	}

	private Day(LocalDate date) {
		this.date = date;
	}

	public Day getFollowingDay() {
		return new Day(date.plusDays(1));
	}

	public int compareTo(Day other) {
		return date.compareTo(other.date);
	}

	// Saturday or Sunday
	public boolean isWeekEnd() {
		return date.getDayOfWeek() == DayOfWeek.SATURDAY || date.getDayOfWeek() == DayOfWeek.SUNDAY;
	}

	// "Monday" ... "Sunday"
	public String whichDay() {
		return date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Day && date.equals(((Day) obj).date);
	}

	@Override
	public int hashCode() {
		return date.hashCode();
	}

	@Override
	public String toString() {
		return whichDay() + " " + date;
	}
}
