/*
 * Swing table model for the selected nurse's week, with one row per day from app.WEEKDAYS and a
 * "Day" column followed by one column per distinct shift time from app.SHIFTS. When differences
 * are shown, each shift gets a second column read from the reference scenario. As a data listener
 * it follows the batch notificationStart, then table events, then notificationEnd: the events set
 * two flags and the end either rebuilds the shift columns or redraws the cells. It also reports
 * whether a cell is frozen and builds, without applying, the events that freeze or unfreeze a cell
 * through the app.REQUIRED_ASSIGNMENTS or app.SHIFTS_OFF tables.
 */
package customView;

import customView.util.DataChangeListener;

import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloTableEvent;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.data.event.IloValueChangeEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class NurseScheduleTableModel extends AbstractTableModel implements
        IloDataListener {

    private static final long serialVersionUID = 8258584191083606694L;

    private final NurseViewModel nurseViewModel;

    /**
     * Day names in the order of app.WEEKDAYS; the empty array set in the constructor keeps the row
     * count at zero until updateShifts succeeds.
     */
    private String[] daysArr;

    /**
     * Distinct start/end pairs, sorted by start and then end; each entry yields one column, or two
     * in difference mode.
     */
    private ShiftTime[] shiftTimeArr;

    /**
     * Set by SHIFTS events during a notification batch and cleared by notificationStart.
     */
    private boolean mustUpdateShifts;

    /**
     * Set by schedule-related table events during a batch; it is only acted on when no shift
     * rebuild is pending.
     */
    private boolean mustUpdateSchedule;

    private final DataChangeListener dayOffLegendListener = new DayOffLegendListener();

    private final DataChangeListener comparisonDisplayListener = new ComparisonDisplayChangeListener();

    /**
     * Both arrays start empty so that getRowCount and getColumnCount return 0 and 1 before any
     * data has been loaded.
     */
    NurseScheduleTableModel(NurseViewModel nurseViewModel) {
        this.nurseViewModel = nurseViewModel;
        daysArr = new String[0];
        shiftTimeArr = new ShiftTime[0];
    }

    public String getNurse() {
        return nurseViewModel.getSelectedNurse();
    }

    /**
     * With 3 shift times this gives 4 columns normally, or 7 when each shift also has a reference
     * column.
     */
    public int getColumnCount() {
        if (nurseViewModel.shouldShowDifferences()) {
            return 2 * shiftTimeArr.length + 1;
        } else {
            return shiftTimeArr.length + 1;
        }
    }

    public int getRowCount() {
        return daysArr.length;
    }

    @Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
	public Class<String> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        String retValue;
        ShiftTime shift;

        final String day = getDay(rowIndex);

        if (columnIndex == 0) {
            return day;
        }
        // The column count can shrink when the difference display is toggled, so an out-of-range
        // column yields null instead of an array index error.
        if (columnIndex >= getColumnCount()) {
            return null;
        }

        retValue = null;
        shift = getShift(columnIndex);
        final boolean isRefScenario = isColumnFromRefScenario(columnIndex);
        final String[] departments = getDepartments(getNurse(), day, shift.startTime,
                shift.endTime, isRefScenario);
        for (int i = 0; i < departments.length; i++) {
            retValue = (i == 0 ? "" : retValue + ", ") + departments[i];
        }
        return retValue;
    }

    @Override
	public String getColumnName(int columnIndex) {
        if (columnIndex == 0) {
            return "Day";
        }

        if (columnIndex >= getColumnCount()) {
            return null;
        }

        final String shift = getShift(columnIndex).toString();
        if (isColumnFromRefScenario(columnIndex)) {
            return "REF: " + shift;
        } else {
            return shift;
        }
    }

    /**
     * In difference mode the columns alternate, so column 1 is the current scenario and column 2
     * the reference scenario for the same shift; column 0 is never passed here by the callers
     * above.
     */
    boolean isColumnFromRefScenario(int columnIndex) {
        return nurseViewModel.shouldShowDifferences() && (columnIndex % 2 == 0);
    }

    /**
     * In difference mode (columnIndex - 1) / 2 maps columns 1 and 2 to shift 0 and columns 3 and 4
     * to shift 1; otherwise the mapping is direct.
     */
    private ShiftTime getShift(int columnIndex) {
        if (nurseViewModel.shouldShowDifferences()) {
            return shiftTimeArr[(columnIndex - 1) / 2];
        } else {
            return shiftTimeArr[columnIndex - 1];
        }
    }

    /**
     * Probes the assignment table once per department, using a key of nurse, department, day,
     * start and end. A department counts only when a row exists and its column 5 is true. Returns
     * an empty array when the scenario has no assignment table.
     */
    private String[] getDepartments(String nurse, String day, Integer startTime,
            Integer endTime, boolean isRefScenario) {
        final IloTable assignmentTable = getAssignmentTable(isRefScenario);
        if (assignmentTable == null) {
            return new String[0];
        }
        final Iterator<IloRow> iterator = getDepartmentIterator(isRefScenario);
        final ArrayList<String> result = new ArrayList<String>();
        while (iterator.hasNext()) {
            IloRow row = iterator.next();
            String department = row.getStringValue(0);
            final IloRowKey key = assignmentTable.makeRowKey(new Serializable[] {
                    getNurse(), department, day, startTime, endTime });
            final IloRow rowAtKeyReadOnly = assignmentTable.getRowAtKey(key);
            if ((rowAtKeyReadOnly != null) && rowAtKeyReadOnly.getBooleanValue(5)) {
                result.add(department);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    private String getDay(int rowIndex) {
        return daysArr[rowIndex];
    }

    @Override
	public void valueChanged(IloValueChangeEvent evt) {
        if (isShiftTableEvent(evt)) {
            if ((evt.getMinCol() <= 3) && (evt.getMaxCol() >= 2)) {
                mustUpdateShifts = true;
            }
        } else {
            if ((isVacationTableEvent(evt)) || isRequiredAssignmentEvent(evt)) {
                mustUpdateSchedule = true;
            }
        }
    }

    @Override
	public void rowAdded(IloAddRowEvent evt) {
        if (isShiftTableEvent(evt)) {
            mustUpdateShifts = true;
        } else {
            if ((isVacationTableEvent(evt)) || (isRequiredAssignmentEvent(evt))) {
                mustUpdateSchedule = true;
            }
        }
    }

    @Override
	public void rowRemoved(IloDeleteRowEvent evt) {
        if (isShiftTableEvent(evt)) {
            mustUpdateShifts = true;
        } else {
            if ((isVacationTableEvent(evt)) || (isRequiredAssignmentEvent(evt))) {
                mustUpdateSchedule = true;
            }
        }
    }

    @Override
	public void tableChanged(IloTableChangeEvent evt) {
        if (isShiftTableEvent(evt)) {
            mustUpdateShifts = true;
        } else {
            if ((isAssignmentTableEvent(evt)) || (isVacationTableEvent(evt))
                    || (isRequiredAssignmentEvent(evt))) {
                mustUpdateSchedule = true;
            }
        }
    }

    @Override
	public void notificationEnd() {
        if (mustUpdateShifts) {
            updateShifts();
        } else {
            if (mustUpdateSchedule) {
                fireTableDataChanged();
            }
        }
    }

    @Override
	public void notificationStart() {
        mustUpdateShifts = false;
        mustUpdateSchedule = false;
    }

    boolean isShiftTableEvent(IloTableEvent evt) {
        return evt.getTable().equals("app.SHIFTS");
    }

    boolean isVacationTableEvent(IloTableEvent evt) {
        return evt.getTable().equals("app.VACATIONS");
    }

    private boolean isRequiredAssignmentEvent(IloTableEvent evt) {
        return evt.getTable().equals("app.REQUIRED_ASSIGNMENTS");
    }

    boolean isAssignmentTableEvent(IloTableEvent evt) {
        return evt.getTable().equals("app.NURSE_ASSIGNMENTS");
    }

    /**
     * Reads only the current scenario. If the provider or either table is missing, it returns
     * without firing and leaves the previous days and shifts in place.
     */
    void updateShifts() {
        if (nurseViewModel.getTableProvider(false) == null) {
            return;
        }
        final IloOrderedTable days = (IloOrderedTable) nurseViewModel.getTableProvider(
                false).getTable("app.WEEKDAYS");
        final IloTable shifts = nurseViewModel.getTableProvider(false).getTable(
                "app.SHIFTS");
        if ((days == null) || (shifts == null)) {
            return;
        }

        int dayCount = days.getRows().size();
        this.daysArr = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            final IloRow day = days.getOrderedRows().get(i);
            this.daysArr[i] = day.getStringValue(0);
        }

        // Deduplicates by start/end through ShiftTime.equals and hashCode, so several SHIFTS rows
        // with the same times give a single column. Rows with a null start or end are skipped.
        HashSet<ShiftTime> shiftSet = new HashSet<ShiftTime>();
        Iterator<IloRow> iterator = shifts.getRows().iterator();
        while (iterator.hasNext()) {
            final IloRow row = iterator.next();
            final Integer startTime = (Integer) row.getValue(2);
            final Integer endTime = (Integer) row.getValue(3);
            if ((startTime != null) && (endTime != null)) {
                shiftSet.add(new ShiftTime(startTime, endTime));
            }
        }
        shiftTimeArr = new ShiftTime[shiftSet.size()];
        shiftSet.toArray(shiftTimeArr);
        Arrays.sort(shiftTimeArr);
        // The number of columns may have changed, so a structure change is fired rather than a
        // data change.
        fireTableStructureChanged();
    }

    /**
     * A cell is frozen when any department has a required-assignment row with column 5 TRUE for
     * this nurse, day and shift, or else when the shift-off row has column 4 TRUE. The lookup uses
     * the scenario that matches the column.
     */
    public boolean isCellFrozen(int rowIndex, int colIndex) {
        if (colIndex <= 0) {
            return false;
        }
        if (colIndex >= getColumnCount()) {
            return false;
        }
        final ShiftTime shift = getShift(colIndex);
        final String day = getDay(rowIndex);
        final boolean isRefScenario = isColumnFromRefScenario(colIndex);
        final IloTableContainer tableProvider = nurseViewModel
                .getTableProvider(isRefScenario);
        if (tableProvider == null) {
            return false;
        }
        final IloTable requiredAssignments = tableProvider.getTable("app.REQUIRED_ASSIGNMENTS");
        final IloTable shiftOff = tableProvider.getTable("app.SHIFTS_OFF");
        if ((requiredAssignments == null) && (shiftOff == null)) {
            return false;
        }

        // First check the forced assignments
        final Iterator<IloRow> iter = getDepartmentIterator(isRefScenario);
        // The null test sits in the loop condition, so a missing required-assignments table skips
        // straight to the shift-off check.
        while ((requiredAssignments != null) && iter.hasNext()) {
            final IloRow row = iter.next();
            final String department = row.getStringValue(0);
            final IloRowKey key = requiredAssignments.makeRowKey(new Serializable[] {
                    getNurse(), department, day, shift.startTime, shift.endTime });
            final IloRow forcedAssignement = requiredAssignments.getRowAtKey(key);
            if (forcedAssignement != null) {
                if (Boolean.TRUE.equals(forcedAssignement.getValue(5))) {
                    return true;
                }
            }
        }

        // Then check the shiftOff
        if (shiftOff == null) {
            return false;
        }
        final IloRowKey keyOfShiftOff = shiftOff.makeRowKey(new Serializable[] {
                getNurse(), day, shift.startTime, shift.endTime });
        final IloRow shiftOffRow = shiftOff.getRowAtKey(keyOfShiftOff);
        if (shiftOffRow != null) {
            if (Boolean.TRUE.equals(shiftOffRow.getValue(4))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty iterator instead of null when the provider or app.DEPARTMENTS is missing,
     * so callers can loop without null checks.
     */
    Iterator<IloRow> getDepartmentIterator(boolean isRefScenario) {
        Iterator<IloRow> iter;
        if (nurseViewModel.getTableProvider(isRefScenario) == null) {
            return new ArrayList<IloRow>(0).iterator();
        }
        final IloTable tableReadOnly = nurseViewModel.getTableProvider(isRefScenario)
                .getTable("app.DEPARTMENTS");
        if (tableReadOnly != null) {
            iter = tableReadOnly.getRows().iterator();
        } else {
            iter = new ArrayList<IloRow>(0).iterator();
        }
        return iter;
    }

    /**
     * Only builds the event; the caller must dispatch it for the data to change.
     */
    public IloDataEvent freezeCell(int rowIndex, int colIndex) {
        return freezeCell(rowIndex, colIndex, false);
    }

    public IloDataEvent unfreezeCell(int row, int column) {
        return freezeCell(row, column, true);
    }

    /**
     * Departments are always read from the current scenario, whatever the column. If the nurse is
     * assigned somewhere, one required-assignment event is made per department with the value
     * !isUnfreeze, so unfreezing writes false. Otherwise a single shift-off event is made. The
     * composite can come back empty when the tables are missing.
     */
    private IloDataEvent freezeCell(int rowIndex, int colIndex, boolean isUnfreeze) {
        String[] departments;

        final String day = getDay(rowIndex);
        final ShiftTime shift = getShift(colIndex);
        departments = getDepartments(getNurse(), day, shift.startTime, shift.endTime,
                false);
        final IloCompositeEvent event = new IloCompositeEvent(this);
        for (int i = 0; i < departments.length; i++) {
            final IloDataEvent departmentEvent = forcedAssignment(getNurse(), departments[i],
                    day, shift.startTime, shift.endTime, new Boolean(!isUnfreeze));
            if (departmentEvent != null) {
                event.addEvent(departmentEvent);
            }
        }
        if (departments.length == 0) {
            final IloDataEvent shiftOffEvent = addShiftOff(getNurse(), day, shift.startTime,
                    shift.endTime, new Boolean(!isUnfreeze));
            if (shiftOffEvent != null) {
                event.addEvent(shiftOffEvent);
            }
        }
        return event;
    }

    /**
     * Returns null when the provider or the table is missing. An existing row gives a value change
     * on column 4 carrying both the new and the old value; otherwise a new row is built and
     * wrapped in an add event with index -1.
     */
    private IloDataEvent addShiftOff(String nurse, String day, Integer startTime,
            Integer endTime, Boolean isShiftOff) {
        IloDataEvent event = null;
        final IloTableContainer tableProvider = nurseViewModel.getTableProvider(false);
        if (tableProvider == null) {
            return event;
        }
        final IloTable shiftOff = tableProvider.getTable("app.SHIFTS_OFF");
        if (shiftOff == null) {
            return event;
        }
        final IloRowKey key = shiftOff.makeRowKey(new Serializable[] { nurse, day,
                startTime, endTime });
        final IloRow shiftOffRow = shiftOff.getRowAtKey(key);
        final IloSchema schema = shiftOff.getTableSchema();
        IloTableEvent tableEvent;
        if (shiftOffRow != null) {
            int row = IloTableEventUtil.getIndexInTable(shiftOffRow, shiftOff);
            tableEvent = new IloValueChangeEvent(this, "app.SHIFTS_OFF", schema, row, 4,
                    isShiftOff, shiftOffRow.getValue(4));
        } else {
            IloRow row = shiftOff.makeNewRow();
            row.setValue(0, nurse);
            row.setValue(1, day);
            row.setValue(2, startTime);
            row.setValue(3, endTime);
            row.setValue(4, isShiftOff);
            tableEvent = new IloAddRowEvent(this, "app.SHIFTS_OFF", schema, row, -1);
        }
        event = (IloDataEvent) tableEvent;
        return event;
    }

    /**
     * Mirrors addShiftOff for app.REQUIRED_ASSIGNMENTS: it changes column 5 of an existing keyed
     * row, or builds a new six-column row for an add event. Returns null when the provider or the
     * table is missing.
     */
    public IloDataEvent forcedAssignment(String nurse, String department, String day,
            Integer startTime, Integer endTime, Boolean isAssignmentForced) {
        IloDataEvent event = null;
        IloTableContainer tableProvider = nurseViewModel.getTableProvider(false);
        if (tableProvider == null) {
            return event;
        }
        final IloTable forcedAssignments = tableProvider.getTable("app.REQUIRED_ASSIGNMENTS");
        if (forcedAssignments == null) {
            return event;
        }
        final IloRowKey key = forcedAssignments.makeRowKey(new Serializable[] { nurse,
                department, day, startTime, endTime });
        final IloRow forcedAssignmentRow = forcedAssignments.getRowAtKey(key);
        final IloSchema schema = forcedAssignments.getTableSchema();
        IloTableEvent tableEvent;
        if (forcedAssignmentRow != null) {
            int row = IloTableEventUtil.getIndexInTable(forcedAssignmentRow,
                    forcedAssignments);
            tableEvent = new IloValueChangeEvent(this, "app.REQUIRED_ASSIGNMENTS",
                    schema, row, 5, isAssignmentForced, forcedAssignmentRow.getValue(5));
        } else {
            IloRow row = forcedAssignments.makeNewRow();
            row.setValue(0, nurse);
            row.setValue(1, department);
            row.setValue(2, day);
            row.setValue(3, startTime);
            row.setValue(4, endTime);
            row.setValue(5, isAssignmentForced);
            tableEvent = new IloAddRowEvent(this, "app.REQUIRED_ASSIGNMENTS", schema,
                    row, -1);
        }
        event = (IloDataEvent) tableEvent;
        return event;
    }

    /**
     * Start/end pair that serves as a set key and a sort key in updateShifts and as a column
     * label.
     */
    private static class ShiftTime implements Comparable<Object> {

        Integer startTime;

        Integer endTime;

        ShiftTime(Integer startTime, Integer endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
		public int compareTo(Object obj) {
            if (obj instanceof ShiftTime) {
                final ShiftTime y = (ShiftTime) obj;
                if (startTime.intValue() > y.startTime.intValue()) {
                    return 1;
                } else {
                    if (startTime.intValue() < y.startTime.intValue()) {
                        return -1;
                    } else {
                        if (endTime.intValue() > y.endTime.intValue()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                }
            }
            return 0;
        }

        @Override
		public boolean equals(Object obj) {
            if (obj instanceof ShiftTime) {
                ShiftTime shiftTime = (ShiftTime) obj;
                if (shiftTime.endTime.equals(endTime) && shiftTime.startTime.equals(startTime)) {
                    return true;
                } else {
                    return false;
                }
            }
            return super.equals(obj);
        }

        @Override
		public int hashCode() {
            return startTime.intValue() * 24 + endTime.intValue();
        }

        @Override
		public String toString() {
            return startTime.toString() + " --> " + endTime;
        }

    }

    DataChangeListener getDayOffLegendListener() {
        return dayOffLegendListener;
    }

    DataChangeListener getComparisonDisplayListener() {
        return comparisonDisplayListener;
    }

    private class DayOffLegendListener implements DataChangeListener {

        public void dataChanged() {
            fireTableDataChanged();
        }
    }

    private class ComparisonDisplayChangeListener implements DataChangeListener {

        public void dataChanged() {
            fireTableStructureChanged();
        }
    }

    /**
     * Returns null when the scenario has no table provider, which makes getDepartments return an
     * empty array.
     */
    private IloTable getAssignmentTable(boolean isRefScenario) {
        if (nurseViewModel.getTableProvider(isRefScenario) == null) {
            return null;
        }
        return nurseViewModel.getTableProvider(isRefScenario).getTable(
                "app.NURSE_ASSIGNMENTS");
    }
}
