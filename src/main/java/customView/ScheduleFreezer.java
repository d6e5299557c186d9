/*
 * Turns the schedule table's selected cells into freeze or unfreeze edits on the
 * NurseScheduleTableModel. The per-cell data events are gathered into one composite event, which
 * is passed with a label to the edit factory as a single edit. The enablement checks and the
 * actions both go through isCellFreezable, so a cell is only changed when the matching check would
 * accept it. View column indices are turned into model indices before any model call.
 * TableSelection records the rows and columns that were edited so that showSelection can select
 * them again later.
 */
package customView;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloSelectionDescription;

import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Controller for schedule freezing actions
 */
public class ScheduleFreezer {
	//The controlled view's table
	private final JTable scheduleTable;
	//The view's id
	private final String viewId;
	//The view's edit factory
	private final IloEditFactory editorFactory;
	/**
	 * Labels passed with the registered freeze or unfreeze edit; they stay null until the setters
	 * are called, and null is then passed as is.
	 */
	private String freezeActionDescription=null;
	private String unfreezeActionDescription=null;
	/**
	 * Source of the comparison state, the selected nurse and the scenario table providers used by
	 * the freezability rules.
	 */
	private NurseViewModel viewModel=null;
	
	ScheduleFreezer(NurseViewModel viewModel, String viewId, IloEditFactory editorFactory, JTable scheduleTable) {
		this.scheduleTable = scheduleTable;
		this.viewId = viewId;
		this.editorFactory = editorFactory;
		
		this.viewModel=viewModel;
	}
	
	/**
	 * Indicate if at least one cell in the current selection can be frozen.
	 */
	public boolean isSelectionFreezable() {
		return isSelectionFreezable(false);
	}
	
	/**
	 * Indicate if at least one cell in the current selection can be unfrozen.
	 */
	public boolean isSelectionUnfreezable() {
		return isSelectionFreezable(true);
	}
	
	/**
	 * The flag picks the unfreeze rule when true and the freeze rule when false. Every selected
	 * row is tried against every selected column, and the loop returns on the first eligible cell,
	 * so an empty selection gives false.
	 */
	private boolean isSelectionFreezable(boolean unfreezable) {
		int[] selectedColumns = scheduleTable.getSelectedColumns();
		int[] selectedRows = scheduleTable.getSelectedRows();
		
		for (int i=0; i<selectedRows.length; i++) {
			for (int j=0; j<selectedColumns.length; j++) {
				// The column model holds view order, but the model methods expect model indices,
				// so reordered columns would otherwise test the wrong data.
				TableColumn column = scheduleTable.getColumnModel().getColumn(selectedColumns[j]);
				if (isCellFreezable(selectedRows[i], column.getModelIndex(), unfreezable)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Freezes the selected cells. 
	 */
	public void freezeSelection() {
		freezeSelection(false);
	}
	
	/**
	 * Unfreezes the selected cells.
	 */
	public void unfreezeSelection() {
		freezeSelection(true);
	}
	
	/**
	 * The composite event is created lazily, so no edit is registered when no cell changed. For
	 * example, 2 rows by 3 columns where one column is the day column gives at most 4 cell events
	 * in one edit.
	 */
	private void freezeSelection(boolean unfreeze) {
		IloCompositeEvent event = null;
		
		int[] selectedColumns = scheduleTable.getSelectedColumns();
		int[] selectedRows = scheduleTable.getSelectedRows();
		
		for (int i=0; i<selectedRows.length; i++) {
			for (int j=0; j<selectedColumns.length; j++) {
				TableColumn column = scheduleTable.getColumnModel().getColumn(selectedColumns[j]);
				// freeze returns null for cells that fail the eligibility rule; those cells add
				// nothing.
				IloDataEvent freezeCellEvent = freeze(selectedRows[i], column.getModelIndex(), unfreeze);
				if (freezeCellEvent != null) {
					if (event == null) {
						event = new IloCompositeEvent(this);
					}
					event.addEvent(freezeCellEvent);
				}
			}
		}
		
		if (event != null) {
			// The recorded selection keeps the selected view rows and columns, so that
			// showSelection can select them again. After the update, the view is left with no
			// selection.
			IloSelectionDescription sel = new TableSelection(selectedRows, selectedColumns);
			IloSelectionDescription afterUpdate = IloSelectionDescription.NoSelection(viewId);
			editorFactory.registerEditEvent(event, afterUpdate, sel, unfreeze?unfreezeActionDescription:freezeActionDescription);
		}
	}
	
	/**
	 * Eligibility is checked again per cell, so a mixed selection only changes the eligible cells.
	 */
	private IloDataEvent freeze(int row, int column, boolean unfreeze) {
		NurseScheduleTableModel schedule = getSchedule();
		
		if (isCellFreezable(row, column, unfreeze)) {
			if (unfreeze) {
				return schedule.unfreezeCell(row, column);
			} else {
				return schedule.freezeCell(row, column);
			}
		}
		return null;
	}
	
	private NurseScheduleTableModel getSchedule() {
		return (NurseScheduleTableModel) scheduleTable.getModel();
	}
	
	/**
	 * Column 0 holds the day string read below and is never eligible. Unfreezing needs a frozen
	 * cell outside the reference scenario. Freezing also needs a selected nurse who is not on
	 * vacation that day in the scenario chosen by the column parity.
	 */
	private boolean isCellFreezable(int row, int column, boolean unfreezable) {
		boolean showDiff = viewModel.getODMApplication().getComparisonManager().shouldShowDifferences();
		NurseScheduleTableModel schedule = getSchedule();
		
		//When differences are shown, even model columns belong to the reference scenario
		// With differences shown, model index 2 reads vacations from the reference scenario and
		// index 3 from the current one; otherwise the current scenario is always used.
		boolean isRefScenario = showDiff && (column%2)==0;
		// When no nurse is selected, this is null and freezing is refused; unfreezing does not
		// look at it.
		String selectedNurse = viewModel.getSelectedNurse();
		String day=(String)schedule.getValueAt(row, 0);

		if (column == 0) return false;
		
		if (unfreezable) {
			// Vacation is not checked here, so a frozen cell can be unfrozen even when the nurse
			// is on vacation that day.
			if (schedule.isCellFrozen(row, column) && !schedule.isColumnFromRefScenario(column)) {
				return true;
			}
		} else {
			// With differences shown, model column 2 looks up the vacation in the reference
			// scenario and column 3 in the current one.
			if (selectedNurse!=null && !isOnVacation(selectedNurse,day,isRefScenario)) {
				if (!schedule.isCellFrozen(row, column)  && !schedule.isColumnFromRefScenario(column)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only selections built by this class are restored; any other description is ignored.
	 */
	public void showSelection(IloSelectionDescription selection) {
		if (selection instanceof TableSelection) {
			TableSelection tableSel = (TableSelection) selection;
			tableSel.showSelection();
		}
	}
	
	/**
	 * Inner class that uses the outer viewId and scheduleTable. Its arrays are never empty,
	 * because it is only built after at least one cell event.
	 */
	class TableSelection extends IloSelectionDescription {
		private static final long serialVersionUID = 1L;
		private final int[] rows;
		private final int[] cols;
		
		TableSelection(int[] rows, int[] cols) {
			super(viewId);
			this.rows = rows;
			this.cols = cols;
		}
		
		/**
		 * Each axis gets one interval from the first index to the last, added to the current
		 * selection. Selected rows {1, 4} therefore select rows 1 through 4.
		 */
		void showSelection() {
			ListSelectionModel rowsSelection = scheduleTable.getSelectionModel();
			rowsSelection.addSelectionInterval(rows[0], rows[rows.length-1]);
			
			ListSelectionModel colSelection = scheduleTable.getColumnModel().getSelectionModel();
			colSelection.addSelectionInterval(cols[0], cols[cols.length-1]);
		}
	}

	public String getFreezeActionDescription() {
		return freezeActionDescription;
	}

	public void setFreezeActionDescription(String freezeActionDescription) {
		this.freezeActionDescription = freezeActionDescription;
	}

	public String getUnfreezeActionDescription() {
		return unfreezeActionDescription;
	}

	public void setUnfreezeActionDescription(String unfreezeActionDescription) {
		this.unfreezeActionDescription = unfreezeActionDescription;
	}
	
	/**
	 * Looks up the row keyed by nurse and day in the vacation table of the chosen scenario. The
	 * result is true only when value 2 of that row is Boolean.TRUE; a missing provider, table or
	 * row gives false.
	 */
	boolean isOnVacation(String nurse, String day, boolean isRefScenario) {
		IloTableContainer tableProvider = viewModel.getTableProvider(isRefScenario);
		
		if (tableProvider==null)
			return false;
		
		IloTable tableReadOnly = tableProvider.getTable("app.VACATIONS");
		
		if (tableReadOnly != null) {
			IloRow vacationRow = tableReadOnly.getRowAtKey(tableReadOnly.makeRowKey(new Serializable[] {nurse, day}));
			if (vacationRow != null) {
				Object isSet = vacationRow.getValue(2);
				if (Boolean.TRUE.equals(isSet)) {
					return true;
				}
			}
		}
		
		return false;
	}
}
