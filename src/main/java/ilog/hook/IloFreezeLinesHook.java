/*
 * Lets users freeze selected table rows by copying them into a target table named by the
 * targetTableId property, and unfreeze them by deleting those copies. A row counts as frozen when
 * the target table holds a row at the same row key. The renderer paints such rows in the legend's
 * frozen colour, and the two enable-state methods use the same test to switch each action on only
 * when at least one selected row would be affected. Freezing and unfreezing each gather their row
 * events into one composite event and register it with the edit factory as a single edit. init
 * must run first, because every other method reads the target id it stores.
 */
package ilog.hook;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.studio.views.IloEditFactory;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloTableSelectionInterface;
import ilog.odm.studio.views.hook.IloTableViewHook;
import ilog.odm.utils.IloResourceProvider;
import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.awt.Component;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class IloFreezeLinesHook extends IloTableViewHook {
	/**
	 * Property name read in init; its value identifies the table that holds the frozen copies.
	 */
	private static final String TARGET_TABLE_ID = "targetTableId";
	private String targetTableId;

	/**
	 * A missing property leaves targetTableId null.
	 */
	public void init() throws Exception {
		IloPropertiesAccessor propAccessor = getPropertiesAccessor();
		targetTableId = propAccessor.getProperty(TARGET_TABLE_ID);
	}

	/**
	 * Binds each action name both to the method on this hook that runs it and to the method that
	 * sets its enabled state; the strings must match the method names below and the names in
	 * getPopupMenuActions.
	 */
	public void registerMappings(IloMessageMapper mapper) {
		mapper.registerActionMethod("freezeLines", "freezeLines");
		mapper.registerActionStateMethod("freezeLines", "freezeLinesEnabled");
		mapper.registerActionMethod("unfreezeLines", "unfreezeLines");
		mapper.registerActionStateMethod("unfreezeLines",
				"unfreezeLinesEnabled");
	}

	/**
	 * Runs for each painted cell and changes only the background, and only when the cell's row key
	 * exists in the target table.
	 */
	@Override
	public Component updateRendererComponent(Component component,
			IloTableCellData cellData, boolean isSelected, boolean hasFocus,
			MessageFormat msgFormat, Serializable difference) {
		IloTableSelectionInterface selection = getTableInteractor()
				.getSelection();
		// Without a selection or cell data, the component is returned untouched.
		if (selection == null || cellData == null) {
			return component;
		}

		IloTableContainer tableContainer = getODMApplication()
				.getCurrentScenario();
		IloTable targetTable = tableContainer.getTable(targetTableId);
		if (targetTable == null) {
			return component;
		}
		IloDataLocation cellDataLocation = cellData.getDataLocation();
		IloRowKey srcRowKey = cellDataLocation.getRowKey(tableContainer);
		// The source row's key is looked up directly in the target table; this finds the copy
		// because freezing copies all of the source row's values.
		IloRow targetRow = targetTable.getRowAtKey(srcRowKey);

		if (targetRow != null) {
			component.setBackground(getODMApplication().getLegendManager().getFrozenColor());
		}
		return component;
	}

	public void freezeLines() {
		IloTableSelectionInterface selection = getTableInteractor()
				.getSelection();
		if (selection == null)
			return;
		// A missing property gets its own message before any table lookup.
		if (targetTableId == null) {
			JOptionPane
					.showMessageDialog(
							null,
							getStringByLocale(
									"freezeLines.targetTableRequired", null));
			return;
		}
		IloTableContainer tableContainer = getODMApplication()
				.getCurrentScenario();
		IloTable targetTable = tableContainer.getTable(targetTableId);
		if (targetTable == null) {
			JOptionPane.showMessageDialog(null, getStringByLocale(
					"freezeLines.targetTableNotExist",
					new String[] { targetTableId }), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		IloCompositeEvent compositeEvent = new IloCompositeEvent(this);
		// Only column 0 of each selected row is read, since one cell is enough to locate the row.
		for (int row = 0; row < selection.getRowCount(); row++) {
			IloTableCellData cellData = selection.getCellDataLocation(row, 0);
			if (cellData != null) {
				IloDataLocation cellDataLocation = cellData.getDataLocation();
				String sourceTableId = cellDataLocation.getTable();
				IloTable sourceTable = tableContainer.getTable(sourceTableId);
				// The schema check runs for each selected row, so a mismatch shows one dialog per
				// such row and skips only that row.
				if (!isSameSchema(sourceTable, targetTable)) {
					JOptionPane.showMessageDialog(null, getStringByLocale(
							"freezeLines.schemaDifferent", null));
				} else {
					IloRow sourceRow = sourceTable.getRowAtKey(cellDataLocation
							.getRowKey(tableContainer));
					IloRow targetRow = targetTable
							.getRowAtKey(cellDataLocation
									.getRowKey(tableContainer));
					// Check if target table has the row being frozen
					if (targetRow == null) {
						// The new target row is built from all of the source row's values, so it
						// carries the source key.
						IloAddRowEvent addRowEvent = new IloAddRowEvent(this,
								targetTableId,
								getODMApplication().getSchemaCatalog()
										.getTableSchema(targetTableId),
								targetTable.makeNewRow(sourceRow.getValues()),
								-1);
						// Events are collected rather than applied, so the whole freeze becomes
						// one edit.
						compositeEvent.addEvent(addRowEvent);
					}
				}
			}
		}
		// close composite event to indicate that there will be no more events
		// added to it.
		compositeEvent.close();
		IloEditFactory editFactory = getODMApplication().getEditFactory();
		// Registration happens even when no row was added, in which case the edit named Freeze
		// Lines is empty.
		editFactory.registerEditEvent(compositeEvent,
				IloSelectionDescription.NoSelection(),
				IloSelectionDescription.NoSelection(), "Freeze Lines");
	}

	public void unfreezeLines() {
		IloTableSelectionInterface selection = getTableInteractor()
				.getSelection();
		if (selection == null) {
			return;
		}
		IloEditFactory editFactory = getODMApplication().getEditFactory();
		IloTableContainer tableContainer = getODMApplication()
				.getCurrentScenario();
		IloTable targetTable = tableContainer.getTable(targetTableId);
		if (targetTable == null) {
			JOptionPane.showMessageDialog(null, getStringByLocale(
					"freezeLines.targetTableNotExist",
					new String[] { targetTableId }), "Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		IloCompositeEvent compositeEvent = new IloCompositeEvent(this);
		// Maintain a list of delete-row events and sort later for composite
		// event.
		List<IloDeleteRowEvent> events = new ArrayList<IloDeleteRowEvent>();
		for (int row = 0; row < selection.getRowCount(); row++) {
			IloTableCellData cellData = selection.getCellDataLocation(row, 0);
			if (cellData != null) {
				IloDataLocation cellDataLocation = cellData.getDataLocation();
				IloRowKey srcRowKey = cellDataLocation
						.getRowKey(tableContainer);
				// Only selected rows that already have a copy in the target table produce a delete
				// event.
				IloRow targetRow = targetTable.getRowAtKey(srcRowKey);

				if (targetRow != null) {
					// The copy's current index is stored in the event and drives the sort below.
					int targetRowIndex = IloTableEventUtil.getIndexInTable(
							targetRow, targetTable);
					IloDeleteRowEvent deleteEvent = new IloDeleteRowEvent(this,
							targetTableId, getODMApplication()
									.getSchemaCatalog().getTableSchema(
											targetTableId), targetRow,
							targetRowIndex);
					events.add(deleteEvent);
				}
			}
		}
		// Deleting from the highest index down keeps the lower indices valid as earlier deletions
		// are applied; rows at 2, 7 and 4 are deleted in the order 7, 4, 2.
		IloDeleteRowEvent[] deleteEventsArray = events
				.toArray(new IloDeleteRowEvent[0]);
		// highest row index first
		Arrays.sort(deleteEventsArray, new Comparator<IloDeleteRowEvent>() {
			@Override
			public int compare(IloDeleteRowEvent del1, IloDeleteRowEvent del2) {
				// Subtracting two non-negative indices cannot overflow, so the sign alone gives
				// the descending order.
				return del2.getFirstRow() - del1.getFirstRow();
			}
		});
		for (int i = 0; i < deleteEventsArray.length; i++) {
			compositeEvent.addEvent(deleteEventsArray[i]);
		}
		// Registered as one edit named Unfreeze Lines, even if no delete events were found.
		editFactory.registerEditEvent(compositeEvent,
				IloSelectionDescription.NoSelection(),
				IloSelectionDescription.NoSelection(), "Unfreeze Lines");
	}

	/**
	 * Treats two schemas as compatible when they have the same number of columns and of key
	 * columns, and their data types match as multisets, ignoring names and order; a source of
	 * (String, Integer) matches a target of (Integer, String).
	 */
	private boolean isSameSchema(IloTable srcTable, IloTable targetTable) {
		IloSchema srcSchema = srcTable.getTableSchema();
		IloSchema tarSchema = targetTable.getTableSchema();

		List<IloColumn> srcColList = srcSchema.getColumnsList();
		List<IloColumn> tarColList = tarSchema.getColumnsList();
		// Working copy of the target columns that shrinks as matches are found, so no target
		// column is matched twice.
		List<IloColumn> targetList = new ArrayList<IloColumn>();
		Iterator<IloColumn> tit = tarColList.iterator();
		while (tit.hasNext()) {
			targetList.add(tit.next());
		}

		if (srcColList.size() != tarColList.size()) {
			return false;
		}

		List<IloColumn> srcPKColumnList = srcSchema.getPrimaryKeyColumns();
		List<IloColumn> tarPKColumnList = tarSchema.getPrimaryKeyColumns();
		List<IloColumn> targetPKList = new ArrayList<IloColumn>();
		for (Iterator<IloColumn> kit = tarPKColumnList.iterator(); kit.hasNext();) {
			targetPKList.add(kit.next());
		}
		if (srcPKColumnList.size() != tarPKColumnList.size()) {
			return false;
		}
		for (Iterator<IloColumn> pkit = srcPKColumnList.iterator(); pkit
				.hasNext();) {
			IloColumn srcPKColumn = pkit.next();
			for (int k = 0; k < targetPKList.size(); k++) {
				IloColumn pkColumn = targetPKList.get(k);
				if (pkColumn.getDataType().equals(srcPKColumn.getDataType())) {
					// Removes the first target key column of the same type; because the counts are
					// equal, an empty leftover list means every source key type found its own
					// partner.
					targetPKList.remove(pkColumn);
					break;
				}
			}
		}

		if (targetPKList.size() != 0) {
			return false;
		}

		for (Iterator<IloColumn> it = srcColList.iterator(); it.hasNext();) {
			IloColumn srcColumn = it.next();
			for (int i = 0; i < targetList.size(); i++) {
				IloColumn tarColumn = targetList.get(i);
				if (srcColumn.getDataType().equals(tarColumn.getDataType())) {
					targetList.remove(tarColumn);
					break;
				}
			}
		}
		// The same leftover test for all columns: any unmatched target type means the schemas
		// differ.
		if (targetList.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Looks the key up in the application's resource provider and fills its placeholders from
	 * params, which is null when there are none.
	 */
	private String getStringByLocale(String key, Object[] params) {
		IloResourceProvider resProvider = getODMApplication()
				.getResourceProvider();
		return resProvider.getFormattedString(key, params);
	}

	/**
	 * Enables Freeze when any selected row has no copy in the target yet; the state is set on the
	 * action, and true is returned in every case.
	 */
	public boolean freezeLinesEnabled(Action action) {
		IloTableSelectionInterface selection = getTableInteractor()
				.getSelection();
		IloTableContainer tableContainer = getODMApplication()
				.getCurrentScenario();
		IloTable targetTable = tableContainer.getTable(targetTableId);
		if (selection != null && targetTable != null && !selection.isEmpty()) {
			for (int row = 0; row < selection.getRowCount(); row++) {
				IloTableCellData cellData = selection.getCellDataLocation(row,
						0);
				if (cellData != null) {
					IloDataLocation cellDataLocation = cellData
							.getDataLocation();
					IloRowKey srcRowKey = cellDataLocation
							.getRowKey(tableContainer);
					IloRow targetRow = targetTable.getRowAtKey(srcRowKey);
					if (targetRow == null) {
						action.setEnabled(true);
						return true;
					}
				}
			}
		}
		action.setEnabled(false);
		return true;
	}

	/**
	 * Mirror of freezeLinesEnabled: the action is enabled when any selected row already has a
	 * copy.
	 */
	public boolean unfreezeLinesEnabled(Action action) {
		IloTableSelectionInterface selection = getTableInteractor()
				.getSelection();
		IloTableContainer tableContainer = getODMApplication()
				.getCurrentScenario();
		IloTable targetTable = tableContainer.getTable(targetTableId);
		if (selection != null && targetTable != null && !selection.isEmpty()) {
			for (int row = 0; row < selection.getRowCount(); row++) {
				IloTableCellData cellData = selection.getCellDataLocation(row,
						0);
				if (cellData != null) {
					IloDataLocation cellDataLocation = cellData
							.getDataLocation();
					IloRowKey srcRowKey = cellDataLocation
							.getRowKey(tableContainer);
					IloRow targetRow = targetTable.getRowAtKey(srcRowKey);
					if (targetRow != null) {
						action.setEnabled(true);
						return true;
					}
				}
			}
		}
		action.setEnabled(false);
		return true;
	}

	@Override
	public String[] getSettingsFiles() {
		return new String[] { "freezeLines.xml" };
	}

	/**
	 * Base name of the message resources, supplied to the framework alongside the settings file.
	 */
	public String[] getResourceFiles() {
		return new String[] { "freezeLines_msg" };
	}

	/**
	 * Names shown in the popup menu; each must match a name bound in registerMappings.
	 */
	public String[] getPopupMenuActions() {
		return new String[] { "freezeLines", "unfreezeLines" };
	}
}
