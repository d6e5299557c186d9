package nurse.datasource;

import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloScenarioUpdater;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTemplateInstance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// The class that populates the data of a scenario from a template "new period"
// The template takes two dates as input (beginning date and ending date)
// Then it creates the days table by populating it with the days between
// the beginning date and the ending date. 
// It also creates the shifts table corresponding to the days between
// the beginning date and the ending date. 
public class PeriodScenarioUpdater implements IloScenarioUpdater {
	
	// Dimension Sizes for shifts
	//     { department index, first Hour, last Hour, minNbOfEmployee, maxNbOfEmployee }
	static public int [][] weekdayShift = {
		{ 0, 2, 8, 3, 5 }, { 0, 8, 12, 4, 7 }, { 0, 12, 18, 2, 5 }, { 0, 18, 2, 3, 7 },
		{ 1, 8, 12, 10, 13 }, { 1, 12, 18, 8, 12 }
	};
	/**
	 * Same layout as weekdayShift. A last hour below the first hour, as in 20 to 2, is copied
	 * unchanged.
	 */
	static public int [][] weekendShift = {
		{ 0, 2, 12, 5, 7 }, { 0, 12, 20, 7, 9 }, { 0, 20, 2, 12, 12 }
	};
	/**
	 * Pairs of weekday names used as vacation days. Each name is looked up among the values
	 * returned by Day.whichDay(), so the spelling must match it exactly.
	 */
	static public String [][] vacations = {
			{ "Saturday",  "Sunday" }, { "Saturday",  "Monday" }, { "Saturday",  "Tuesday" }, {
				"Saturday", "Wednesday" }, { "Saturday",  "Thursday" }, { "Saturday", "Friday" }, {
			 "Friday", "Sunday" }, { "Friday",  "Monday" }, { "Friday",  "Tuesday" }, { "Friday",
			"Wednesday" }, { "Friday", "Thursday" }, { "Thursday", "Wednesday" }, { "Thursday",
			"Tuesday" }, { "Thursday", "Monday" }, { "Thursday",  "Sunday" }, { "Wednesday",
			"Tuesday" }, { "Wednesday", "Sunday" }, { "Wednesday", "Monday" }, { "Tuesday",
			"Monday" }, { "Tuesday", "Sunday" }, { "Monday",  "Sunday" }
	};

	static final String NEW_PERIOD_TEMPLATE = "new period";
	static final String DAYS_SUMMARY_TABLE_NAME = "DaysSummary";
	static final String DESCRIPTION_COL_NAME = "Description";
	static final String DAY_COL_NAME = "Day";


public void updateScenario(IloScenario scenario, IloTemplateInstance query, IloDataServiceContext dataService) throws Exception {
	
	// input parameters
	int startMonthIndex = -1;
	int endMonthIndex   = -1;
	
	// tables
	String monthsname 					= "app.MONTHS";
	String weekdaysname 				= "app.WEEKDAYS";
	String demandName 					= "app.SHIFTS";
	String departmentName 				= "app.DEPARTMENTS";
	String requiredAssignmentName 		= "app.REQUIRED_ASSIGNMENTS";
	String vacationName 				= "app.VACATIONS";
	String nursesName 					= "app.NURSES";
	
	
	IloTable monthTable = scenario.getTable(monthsname);	
	int i = 0;
   	// Each month row's first column is compared with "Month 1" and "Month 2"; the index kept is
   	// the 1-based row position. A month not found leaves its index at -1.
   	for (IloRow row: monthTable.getRows()) {
   		if (row.getStringValue(0).equals(query.getStringValue("Month 1")))
   			startMonthIndex = i + 1;
   		if (row.getStringValue(0).equals(query.getStringValue("Month 2")))
   			endMonthIndex = i + 1;
   		i++;
   	}
	
   	IloTable departmentTable = scenario.getTable(departmentName);
	
   	// get beginning date and ending date
	Day beginningDay = new Day(query.getIntValue("Day 1"), startMonthIndex, query.getIntValue("Year 1"));
	Day endingDay = new Day(query.getIntValue("Day 2"), endMonthIndex, query.getIntValue("Year 2"));	 
	// Moved one day on because every loop stops before the end day; an end date of the 10th makes
	// the loops run through the 10th.
	endingDay = endingDay.getFollowingDay();
	
	// get the weekdays table
	IloTable weekdayTable = scenario.getTable(weekdaysname);
	 
	IloTable shiftTable = scenario.getTable(demandName);
		
	IloTable vacationTable = scenario.getTable(vacationName);
	
	IloTable nurseTable = scenario.getTable(nursesName);
	
	IloTable requiredAssignmentTable = scenario.getTable(requiredAssignmentName);
	
	// Scenario modifications open before the tables' and close after them; the finally block
	// closes all of them even when generation throws.
	scenario.beginModifications();
	
	requiredAssignmentTable.beginModifications(false);	
	vacationTable.beginModifications(false);
	shiftTable.beginModifications(false);
	weekdayTable.beginModifications(false);
	 
	try {
		
		// first, remove all rows
		weekdayTable.removeAllRows();
		generateDayTable(beginningDay, endingDay, weekdayTable);
		
		shiftTable.removeAllRows();
		generateDemandTable(beginningDay, endingDay, shiftTable, departmentTable);
			
		vacationTable.removeAllRows();
		generateVacationTable(beginningDay, endingDay, vacationTable, nurseTable);
		
		requiredAssignmentTable.removeAllRows();	
		
	} finally {
		 
		weekdayTable.endModifications();
		shiftTable.endModifications();
		vacationTable.endModifications();
		requiredAssignmentTable.endModifications();
		scenario.endModifications();		 
	 }
	 
 }

 private void generateDayTable(Day firstDay, Day endDay, IloTable table){
 	Day currentDay = firstDay;
 	while (currentDay.compareTo(endDay) < 0) {
 		IloRow row = table.makeNewRow();
 		row.setStringValue(0, currentDay.toString());
 		currentDay = currentDay.getFollowingDay();
 		table.addRow(row);
 	}
 	
 }
 private void generateDemandTable(Day firstDay, Day endDay, IloTable table, IloTable departmentTable){
 	List<IloRow> listofdepartment = new ArrayList<IloRow>(departmentTable.getRows());
 	// One row per shift per day: a week of five weekdays and two weekend days gives 5 × 6 + 2 × 3
 	// = 36 rows.
 	for (Day currentDay = firstDay; currentDay.compareTo(endDay) < 0; currentDay = currentDay.getFollowingDay()) {
 		if (currentDay.isWeekEnd()) 
 			for (short aShift = 0; aShift < weekendShift.length; aShift++) {
 				int[] shiftData = weekendShift[aShift];
 				IloRow row = table.makeNewRow();
 				// shiftData[0] is a position in the department rows, so the department table needs
 				// at least two rows for the weekday shifts.
 				row.setStringValue(0, listofdepartment.get(shiftData[0]).getStringValue(0));
 				row.setStringValue(1, currentDay.toString());
 				row.setIntValue(   2, shiftData[ 1]);
 				row.setIntValue(   3, shiftData[ 2]);
 				row.setIntValue(   4, shiftData[ 3]);
 				row.setIntValue(   5, shiftData[ 4]);
 				table.addRow(row);
 			} 
 		else
 			for (short aShift = 0; aShift < weekdayShift.length; aShift++) {
 				int[] shiftData = weekdayShift[aShift];
 				IloRow row = table.makeNewRow();
 				row.setStringValue(0, listofdepartment.get(shiftData[0]).getStringValue(0));
 				row.setStringValue(1, currentDay.toString());
 				row.setIntValue(   2, shiftData[ 1]);
 				row.setIntValue(   3, shiftData[ 2]);
 				row.setIntValue(   4, shiftData[ 3]);
 				row.setIntValue(   5, shiftData[ 4]);
 				table.addRow(row); 				
 			}
 	}	
 }
 
 private void generateVacationTable(Day firstDay, Day endDay, IloTable table, IloTable nurseTable){
 	Day currentDay = firstDay;
 	Map<String, String> vacationMap = new HashMap<String, String>();
 	while (currentDay.compareTo(endDay) < 0) {
 		// Keyed by weekday name, so in a period longer than a week a later date replaces an
 		// earlier one; a name absent from the period gets null from the map and no row.
 		vacationMap.put(currentDay.whichDay(), currentDay.toString());
 		currentDay = currentDay.getFollowingDay();
 	}
 	
 	List<IloRow> listofnurse = new ArrayList<IloRow>(nurseTable.getRows());
 	for (int i = 0; i < listofnurse.size(); i++) {
 		IloRow nurseRow = listofnurse.get(i);
 		String nurse = nurseRow.getStringValue(0);
 		// Gives an index from 0 to 20, one for each pair.
 		int index = (int)Math.floor(Math.random()*vacations.length);
 		// Two vacation rows per nurse, one for each day of the chosen pair that the period has.
 		for (int n = 0; n < 2; n++){
 			if (vacationMap.get(vacations[index][n]) == null) continue;
 			IloRow row = table.makeNewRow();
 			row.setStringValue(0, nurse);
 			row.setStringValue(1, vacationMap.get(vacations[index][n]));
 			row.setBooleanValue(2, true);
 			table.addRow(row); 				
 		}

 	}	
 }


}
