/*
 * Rebuilds a derived table with one row per distinct weekday, start and end found in app.SHIFTS.
 * Each row carries the summed demand of the matching shift rows and an availability figure: the
 * nurse count, minus vacation rows marked true for that weekday, minus shift-off rows marked true
 * for that exact shift. A first pass collects the distinct shifts and the availability for each
 * weekday. A second pass, inside one modification batch, clears the derived table and writes the
 * new rows. Any master-table event triggers the same full rebuild.
 */
package ilog.hook;

import ilog.odm.datasvc.IloDerivedTableContentManager;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IloDerivedTableHook extends IloDerivedTableContentManager {

    protected void initialize() {
    }

    protected void masterTableContentChanged(IloTableEvent evt) {
        masterTablesChanged();
    }

    protected void masterTableRowAdded(IloRowAddedEvent evt) {
        masterTablesChanged();
    }

    protected void masterTableRowChanged(IloRowChangedEvent evt) {
        masterTablesChanged();
    }

    protected void masterTableRowDeleted(IloRowDeletedEvent evt) {
        masterTablesChanged();
    }

    protected void masterTablesChanged() {
        IloTable derivedTable = getTable();

        // Filled only for weekdays listed in app.WEEKDAYS; each shift's weekday is looked up here
        // later.
        Map<String /* _weekday */, Integer /* number of available nurse in Vacations */> vacationMap = new HashMap<String, Integer>();
        // ShiftTime equality on weekday, start and end makes repeated shift rows collapse into one
        // derived row.
        Set<ShiftTime> shiftSet = new HashSet<ShiftTime>();

        /* master tables: nurses, shifts, vacations, shifts off and weekdays */
        IloTable NurseTable = getMasterTable("app.NURSES");
        IloTable shiftTable = getMasterTable("app.SHIFTS");
        IloTable vacationTable = getMasterTable("app.VACATIONS");
        IloTable shiftOffTable = getMasterTable("app.SHIFTS_OFF");
        IloTable weekdayTable = getMasterTable("app.WEEKDAYS");

        // find out number nurse over all weekdays
        int numbersOfNurse = NurseTable.getRows().size();
        
        for (IloRow shiftRow : shiftTable.getRows()) {
            // Shift rows missing a weekday, start or end are ignored here and in the demand sum
            // below.
            if (shiftRow.getValue(1) != null && shiftRow.getValue(2) != null && shiftRow.getValue(3) != null) {
                String wkday = shiftRow.getStringValue(1);
                int startTime = shiftRow.getIntValue(2);
                int endTime = shiftRow.getIntValue(3);
    
                shiftSet.add(new ShiftTime(wkday, startTime, endTime)); 
            }
        }
        
        for (IloRow weekdayRow : weekdayTable.getRows()) {
            if (weekdayRow.getValue(0) == null) continue;
            
            String wkday = weekdayRow.getStringValue(0);
            int dayOffCount = 0;

            for (IloRow vacationRow : vacationTable.getRows()) {
                // With 10 nurses and two true vacation rows for Mon, the map ends up holding Mon
                // -> 8.
                if (vacationRow.getValue(1) != null && vacationRow.getValue(2) != null && (wkday.equals(vacationRow.getStringValue(1)) && vacationRow.getBooleanValue(2))) {
                    dayOffCount++;
                }
            }

            vacationMap.put(wkday, numbersOfNurse - dayOffCount);
        }
        
        try {
            derivedTable.beginModifications(false);
            // The table is cleared first so shifts no longer present in app.SHIFTS leave no stale
            // rows.
            derivedTable.removeAllRows();
            
            // HashSet iteration order is unspecified, so the order of the derived rows is not
            // fixed.
            for (Iterator<ShiftTime> shiftIt = shiftSet.iterator(); shiftIt.hasNext();) {
                ShiftTime shift = shiftIt.next();
                
                int shiftOffCount = 0;
                for (IloRow shiftOffRow : shiftOffTable.getRows()) {
                    // A shift-off row counts only when its weekday, start and end all match this
                    // shift and its fifth column is true.
                    if (shiftOffRow.getValue(1) != null && shiftOffRow.getValue(2) != null && shiftOffRow.getValue(3) != null && shiftOffRow.getValue(4) != null && 
                            (shift._weekday.equals(shiftOffRow.getStringValue(1)) &&
                             shift._startTime == shiftOffRow.getIntValue(2) &&
                             shift._endTime == shiftOffRow.getIntValue(3) &&
                             shiftOffRow.getBooleanValue(4))) {
                        
                        shiftOffCount++;
                    }
                }
                
                IloRow derivedRow = derivedTable.makeNewRow();
                
                derivedRow.setStringValue(0, shift._weekday);
                derivedRow.setIntValue(1, shift._startTime);
                derivedRow.setIntValue(2, shift._endTime);
                
                int count = 0;
                for (IloRow shiftRow : shiftTable.getRows()) {
                    if (shiftRow.getValue(1) != null && shiftRow.getValue(2) != null && shiftRow.getValue(3) != null) {
                        ShiftTime refShift = new ShiftTime(shiftRow.getStringValue(1), shiftRow.getIntValue(2), shiftRow.getIntValue(3));
                        if (shift.equals(refShift)) {
                            // Demand from duplicate shift rows is added up, with a null demand
                            // counting as 0; two Mon 8-16 rows with 3 and 2 give 5.
                            count += (shiftRow.getValue(4) == null ? 0 : shiftRow.getIntValue(4));
                        }
                    }                        
                }
                derivedRow.setIntValue(3, count);                
                // The Integer from the map is unboxed, so every shift's weekday must appear in
                // app.WEEKDAYS; with Mon -> 8 and one matching shift-off row the value is 7.
                derivedRow.setIntValue(4, vacationMap.get(shift._weekday) - shiftOffCount);
                
                derivedTable.addRow(derivedRow);
            }
        } finally {
            derivedTable.endModifications();
        }
    }
    
    /**
     * Value key for a shift, used as a set element and for matching shift rows.
     */
    private static class ShiftTime
    {
        String _weekday;
        int _startTime;
        int _endTime;
        
        ShiftTime(String weekday, int startTime, int endTime)
        {
            _weekday = weekday;
            _startTime = startTime;
            _endTime = endTime;            
        }
        
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof ShiftTime)
            {
                ShiftTime shiftTime = (ShiftTime)obj;
                
                if (!this._weekday.equals(shiftTime._weekday))
                {
                    return false;
                }
                
                if (shiftTime._endTime != this._endTime ||
                    shiftTime._startTime != this._startTime)
                {
                    return false;
                }
                
                return true;
            }
            
            // Arguments that are not ShiftTime fall back to identity comparison.
            return super.equals(obj);
        }
        
        @Override
        public int hashCode()
        {
            // Uses exactly the fields that equals compares, so equal shifts hash alike; start 8
            // and end 16 give 8*24+16 = 208, plus seven times the weekday's hash.
            return _startTime * 24 + _endTime + this._weekday.hashCode() * 7;
        }
        
        public String toString()
        {
            return _weekday + "-->" + _startTime + " --> " + _endTime;
        }
    }
}
