/*
 * String ids of the application's data tables, gathered in one interface for lookups by id.
 */
package customView.util;

/**
 * Ids of the application's data tables.<br>
 */
public interface TableIds {
	public final static String NURSES_TID="app.NURSES";
	/**
	 * ScheduleFreezer.isOnVacation uses this same string as a literal, so changing one requires
	 * changing the other.
	 */
	public final static String VACATION_TID="app.VACATIONS";
	public final static String WORKTIME_TID="app.NURSE_WORK_TIME";
	public final static String ASSIGNMENT_ID="app.NURSE_ASSIGNMENTS";
	public final static String WEEKDAYS_ID="app.WEEKDAYS";
	public final static String DEPARTMENTS_ID="app.DEPARTMENTS";
	public final static String SHIFTS_ID = "app.SHIFTS";
	public final static String REQUIRED_ASSIGNMENT_ID="app.REQUIRED_ASSIGNMENTS";
	public final static String SHIFTOFF_ID = "app.SHIFTS_OFF";
    public final static String COST_ID = "app.COSTS";
}
