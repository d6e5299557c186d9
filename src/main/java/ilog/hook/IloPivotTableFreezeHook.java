/*
 * Adds freeze and unfreeze actions to a pivot table view. Freezing copies an output row's key and
 * current output value into a paired freeze table, and unfreezing deletes that freeze row. init
 * reads property groups into maps keyed by table id, and every later lookup starts from
 * outputToInputMapping. The renderer tints cells whose key has a freeze row. The two action-state
 * methods scan the selection to enable the menu items. doFreezeUnfreeze builds change, delete and
 * add events through freeze, freezeCell and addFreezeRow or removeFreezeRow, then registers them
 * as one composite edit.
 */
package ilog.hook;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDuplicateRowException;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableEvent;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.hook.IloPivotTableCellData;
import ilog.odm.studio.views.hook.IloPivotTableInteractor;
import ilog.odm.studio.views.hook.IloPivotTableViewHook;
import ilog.odm.studio.views.hook.IloViewInteractor;

import java.awt.Component;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JTable;

public class IloPivotTableFreezeHook extends IloPivotTableViewHook {
	/**
	 * Property names read per group; init spells the same strings out literally instead of using
	 * these constants.
	 */
	private static final String OUTPUT_TABLE_ID = "outputTableId";
	private static final String FREEZE_TABLE_ID = "freezeTableId";
	private static final String OUTPUT_COLUMN_ID = "outputColumnId";
	private static final String FREEZE_COLUMN_ID = "freezeColumnId";
	private static final String FV_TABLE_ID = "forbiddenValuesTableId";

	/**
	 * Output table id to freeze table id, present only when both configured column indices are
	 * non-negative; a table absent here disables both actions and never renders as frozen.
	 */
	protected Map<String, String> outputToInputMapping = new HashMap();
	/**
	 * Freeze table id to the index of the column that holds the frozen value; stored even when the
	 * index is negative.
	 */
	protected Map<String, Integer> frozenColumnHash = new HashMap();
	/**
	 * Output table id to the index of the column whose value gets frozen; stored even when the
	 * index is negative.
	 */
	protected Map<String, Integer> outputColumnHash = new HashMap();
	/**
	 * Output table id to the table whose column 0 lists values that may not be frozen; filled even
	 * for groups that got no mapping.
	 */
	protected Map<String, String> forbiddenValuesTableIdsHash = new HashMap();

	/**
	 * Freeze table ids in group order, one per group whose table ids were read. Duplicates
	 * are kept.
	 */
	protected String[] dependenciesArray;

	public IloPivotTableFreezeHook() {
		this.outputToInputMapping = new HashMap();
		this.frozenColumnHash = new HashMap();
		this.outputColumnHash = new HashMap();
		this.forbiddenValuesTableIdsHash = new HashMap();
	}

	public String[] getSettingsFiles() {
		return new String[]{"menuPivotTableViewHook.xml"};
	}

	public String[] getResourceFiles() {
		return new String[]{"freeze_msg"};
	}

	/**
	 * Binds each popup action name to the method run for it and to the method that sets its
	 * enabled state; the names must match the public methods below.
	 */
	public void registerMappings(IloMessageMapper messageMapper) {
		messageMapper.registerActionMethod("freeze", "doFreeze");
		messageMapper.registerActionStateMethod("freeze", "freezeEnabled");
		messageMapper.registerActionMethod("unfreeze", "doUnfreeze");
		messageMapper.registerActionStateMethod("unfreeze", "unfreezeEnabled");
	}

	public String[] getPopupMenuActions() {
		return new String[]{"freeze", "unfreeze"};
	}

	/**
	 * Reads one mapping per property group. Column entries are stored as each lookup succeeds and
	 * the mapping entry only after both columns are found, so a group that fails partway keeps its
	 * dependency and column entries but has no mapping.
	 */
	public void init() {
		List<String> dependencies = new ArrayList();

		// The group names are fetched again on every iteration, and the loop bound is read again
		// each time.
		for (int i = 0; i < this.getPropertiesAccessor().getGroupsNames().length; ++i) {
			String groupName = this.getPropertiesAccessor().getGroupsNames()[i];

			try {
				String outputTableId = this.getPropertiesAccessor().getProperty(groupName, "outputTableId");
				String freezeTableId = this.getPropertiesAccessor().getProperty(groupName, "freezeTableId");
				dependencies.add(freezeTableId);
				// A column the schema lacks yields a negative index, which is still stored but
				// keeps the group out of outputToInputMapping.
				int outputColumnIndex = this.getODMApplication().getSchemaCatalog().getTableSchema(outputTableId).getColumnIndex(this.getPropertiesAccessor().getProperty(groupName, "outputColumnId"));
				this.outputColumnHash.put(outputTableId, new Integer(outputColumnIndex));
				int freezeColumnIndex = this.getODMApplication().getSchemaCatalog().getTableSchema(freezeTableId).getColumnIndex(this.getPropertiesAccessor().getProperty(groupName, "freezeColumnId"));
				this.frozenColumnHash.put(freezeTableId, new Integer(freezeColumnIndex));
				if (outputColumnIndex >= 0 && freezeColumnIndex >= 0) {
					this.outputToInputMapping.put(outputTableId, freezeTableId);
				}
				// The forbidden-values table is recorded independently of whether the mapping
				// entry above was created.
				if (this.getPropertiesAccessor().getProperty(groupName, "forbiddenValuesTableId") != null) {
					this.forbiddenValuesTableIdsHash.put(outputTableId, this.getPropertiesAccessor().getProperty(groupName, "forbiddenValuesTableId"));
				}
			} catch (Exception e) {
				// a group that cannot be configured is skipped
			}
		}

		this.dependenciesArray = dependencies.toArray(new String[0]);
	}

	@Override
	public Component updateDataRendererComponent(Component parent, IloPivotTableCellData data, JTable jtable, Object value, boolean selected, boolean hasFocus, int row, int col, MessageFormat defaultFormat, Serializable hookData) {
		// The superclass component is reused and only its background changes. The first frozen
		// location stops the scan, and nothing is checked while the legend hides frozen cells.
		Component result = super.updateDataRendererComponent(parent, data, jtable, value, selected, hasFocus, row, col, defaultFormat, hookData);
		IloLegendManager legendManager = this.getODMApplication().getLegendManager();
		if (legendManager.isShowingFrozen()) {
			boolean frozen = false;
			List<IloDataLocation> dataLocations = data.getDataLocations();
			if (dataLocations != null) {
				Iterator locationIterator = dataLocations.iterator();

				while(locationIterator.hasNext()) {
					IloDataLocation dataLocation = (IloDataLocation)locationIterator.next();
					if (this.isCellFrozen(dataLocation)) {
						frozen = true;
						break;
					}
				}
			}

			if (frozen) {
				result.setBackground(legendManager.getFrozenColor());
			}
		}

		return result;
	}

	/**
	 * Looks the location's row key up in the freeze table mapped from the location's table; the
	 * local named outputTableId holds that freeze table id. A duplicate-row exception still counts
	 * as frozen because at least one row matches the key.
	 */
	protected boolean isCellFrozen(IloDataLocation dataLocation) {
		IloScenario currentScenario = this.getODMApplication().getCurrentScenario();
		String tableId = dataLocation.getTable();
		String outputTableId = this.outputToInputMapping.get(tableId);
		IloTable freezeTable = outputTableId == null ? null : currentScenario.getTable(outputTableId);
		if (freezeTable == null) {
			return false;
		} else {
			IloRowKey rowKey = dataLocation.getRowKey(currentScenario);

			try {
				IloRow forcedAssignementRow = freezeTable.getRowAtKey(rowKey);
				return forcedAssignementRow != null;
			} catch (IloDuplicateRowException e) {
				return true;
			}
		}
	}

	/**
	 * Always returns true; the real answer goes through action.setEnabled. Locations are visited
	 * in selection order and the first decisive one wins. A location whose table has no freeze
	 * table, or whose freeze table is not editable, disables the action at once even if a later
	 * cell qualifies. A location with a non-null value that is not yet frozen and not in the
	 * forbidden list enables it.
	 */
	public boolean freezeEnabled(Action action) {
		List<IloPivotTableCellData> selection = this.getPivotTableInteractor().getSelection();
		if (selection != null) {
			IloScenario currentScenario = this.getODMApplication().getCurrentScenario();
			Iterator selectionIterator = selection.iterator();

			while(selectionIterator.hasNext()) {
				IloPivotTableCellData cellData = (IloPivotTableCellData)selectionIterator.next();
				List<IloDataLocation> dataLocations = cellData.getDataLocations();
				if (dataLocations != null) {
					Iterator locationIterator = dataLocations.iterator();

					while(locationIterator.hasNext()) {
						IloDataLocation dataLocation = (IloDataLocation)locationIterator.next();
						IloRowKey key = dataLocation.getRowKey(currentScenario);
						String tableId = dataLocation.getTable();
						String freezeTableId = this.outputToInputMapping.get(tableId);
						if (freezeTableId == null || !this.getODMApplication().getEditFactory().isEditable(freezeTableId)) {
							action.setEnabled(false);
							return true;
						}

						Object cellValue = cellData.getCellValue(dataLocation);
						if (cellValue != null && this.isCellFreezable(tableId, key, false, this.getODMApplication())) {
							boolean valueAllowed = true;
							String forbiddenValuesTableId = this.forbiddenValuesTableIdsHash.get(tableId);
							if (forbiddenValuesTableId != null) {
								IloOrderedTable forbiddenValuesTable = (IloOrderedTable)currentScenario.getTable(forbiddenValuesTableId);
								if (forbiddenValuesTable != null) {
									List<IloRow> rows = forbiddenValuesTable.getOrderedRows();
									int rowCount = rows.size();

									for(int k = 0; k < rowCount; ++k) {
										// A value is forbidden when it equals column 0 of any row
										// of the forbidden-values table, compared with equals on
										// the table's value.
										if (rows.get(k).getValue(0).equals(cellValue)) {
											valueAllowed = false;
											break;
										}
									}
								}
							}

							if (valueAllowed) {
								action.setEnabled(true);
								return true;
							}
						}
					}
				}
			}
		}

		action.setEnabled(false);
		return true;
	}

	/**
	 * Same scan as freezeEnabled, but the action is enabled at the first location that already has
	 * a freeze row; the cell value and forbidden values are not consulted.
	 */
	public boolean unfreezeEnabled(Action action) {
		List<IloPivotTableCellData> selection = this.getPivotTableInteractor().getSelection();
		if (selection != null) {
			IloScenario currentScenario = this.getODMApplication().getCurrentScenario();
			Iterator selectionIterator = selection.iterator();

			while(selectionIterator.hasNext()) {
				IloPivotTableCellData cellData = (IloPivotTableCellData)selectionIterator.next();
				List<IloDataLocation> dataLocations = cellData.getDataLocations();
				if (dataLocations != null) {
					Iterator locationIterator = dataLocations.iterator();

					while(locationIterator.hasNext()) {
						IloDataLocation dataLocation = (IloDataLocation)locationIterator.next();
						IloRowKey key = dataLocation.getRowKey(currentScenario);
						String tableId = dataLocation.getTable();
						String freezeTableId = this.outputToInputMapping.get(tableId);
						if (freezeTableId == null || !this.getODMApplication().getEditFactory().isEditable(freezeTableId)) {
							action.setEnabled(false);
							return true;
						}

						if (this.isCellFreezable(tableId, key, true, this.getODMApplication())) {
							action.setEnabled(true);
							return true;
						}
					}
				}
			}
		}

		action.setEnabled(false);
		return true;
	}

	public void doFreeze() {
		// The view interactor adjusts the selection before doFreezeUnfreeze reads it, so the
		// selection read below is the one left after that call.
		this.getViewInteractor().selectToEditable();
		this.doFreezeUnfreeze(this.getPivotTableInteractor(), this.getViewInteractor(), false);
	}

	public void doUnfreeze() {
		this.getViewInteractor().selectToEditable();
		this.doFreezeUnfreeze(this.getPivotTableInteractor(), this.getViewInteractor(), true);
	}

	/**
	 * Collects one event per distinct table and key and registers them all as a single composite edit, so
	 * one undo reverts the whole selection.
	 */
	public void doFreezeUnfreeze(IloPivotTableInteractor ptInteractor, final IloViewInteractor viewUpdater, boolean unfreeze) {
		List<IloPivotTableCellData> selection = ptInteractor.getSelection();
		if (selection != null) {
			Set<CellRegister> treatedCellsHashSet = new HashSet();
			List<IloDeleteRowEvent> deleteEvents = new ArrayList();
			List<IloValueChangeEvent> updateEvents = new ArrayList();
			List<IloAddRowEvent> addEvents = new ArrayList();
			IloScenario currentScenario = this.getODMApplication().getCurrentScenario();
			Iterator selectionIterator = selection.iterator();

			while(true) {
				IloPivotTableCellData cellData;
				List<IloDataLocation> dataLocations;
				// The do-while skips cells without data locations. When the selection runs out,
				// the collected events are flushed and the method returns, so the outer
				// while(true) ends only through these returns.
				do {
					if (!selectionIterator.hasNext()) {
						// If no cell produced an event, nothing is registered with the edit
						// factory.
						if (updateEvents.size() <= 0 && deleteEvents.size() <= 0 && addEvents.size() <= 0) {
							return;
						}

						// The composite holds value changes first, then deletions in descending
						// row order, then additions. Removing rows from the highest index down
						// keeps each stored index valid for the rows still to be removed.
						IloCompositeEvent event = new IloCompositeEvent(this);
						IloDeleteRowEvent[] deleteTable = deleteEvents.toArray(new IloDeleteRowEvent[0]);
						// deletions are applied from the highest row index down
						Arrays.sort(deleteTable, new Comparator<IloDeleteRowEvent>() {
							public int compare(IloDeleteRowEvent del1, IloDeleteRowEvent del2) {
								// Subtraction gives a descending order: for first rows 3 and 7,
								// compare(3, 7) returns 4, so the row at 7 is placed before the
								// row at 3.
								return del2.getFirstRow() - del1.getFirstRow();
							}
						});

						int i;
						for(i = 0; i < updateEvents.size(); ++i) {
							event.addEvent((IloDataEvent)updateEvents.get(i));
						}

						for(i = 0; i < deleteTable.length; ++i) {
							event.addEvent(deleteTable[i]);
						}

						for(i = 0; i < addEvents.size(); ++i) {
							event.addEvent((IloDataEvent)addEvents.get(i));
						}

						IloSelectionDescription selectionDescription = ptInteractor.getSelectionDescription();
						// The same selection description is passed as both the before and the
						// after state. The undo label comes from the resource key chosen by the
						// unfreeze flag.
						this.getODMApplication().getEditFactory().registerEditEvent(event, selectionDescription, selectionDescription, unfreeze ? this.getODMApplication().getResourceProvider().getFormattedString("UnfreezeHook.description", (Object[])null) : this.getODMApplication().getResourceProvider().getFormattedString("FreezeHook.description", (Object[])null));
						return;
					}

					cellData = (IloPivotTableCellData)selectionIterator.next();
					dataLocations = cellData.getDataLocations();
				} while(dataLocations == null);

				Iterator locationIterator = dataLocations.iterator();

				while(locationIterator.hasNext()) {
					IloDataLocation dataLocation = (IloDataLocation)locationIterator.next();
					IloRowKey key = dataLocation.getRowKey(currentScenario);
					String tableId = dataLocation.getTable();
					Object cellValue = cellData.getCellValue(dataLocation);
					String forbiddenValuesTableId = this.forbiddenValuesTableIdsHash.get(tableId);
					// A cell with a null value is skipped entirely and is not recorded, so another
					// cell with the same key can still act.
					if (cellValue != null) {
						CellRegister cellRegister = new CellRegister(tableId, 0, key);
						// A freeze row is per key, so the column is not part of the identity.
						// Several pivot cells can share a table and key. The set keeps such a
						// cell from producing a second event.
						if (!treatedCellsHashSet.contains(cellRegister)) {
							boolean valueAllowed = true;
							// Forbidden values only block freezing; unfreezing removes a freeze
							// row whatever its value.
							if (!unfreeze && forbiddenValuesTableId != null) {
								IloOrderedTable forbiddenValuesTable = (IloOrderedTable)currentScenario.getTable(forbiddenValuesTableId);
								if (forbiddenValuesTable != null) {
									List<IloRow> rows = forbiddenValuesTable.getOrderedRows();
									int rowCount = rows.size();

									for(int k = 0; k < rowCount; ++k) {
										if (rows.get(k).getValue(0).equals(cellValue)) {
											valueAllowed = false;
											break;
										}
									}
								}
							}

							if (valueAllowed) {
								// freeze rechecks the current state and returns null when the key
								// is already frozen for a freeze, or not frozen for an unfreeze.
								IloDataEvent freezeCellEvent = this.freeze(tableId, key, unfreeze, this.getODMApplication());
								if (freezeCellEvent != null) {
									// Each event is filed by its runtime type so the flush step
									// can order the three kinds.
									if (freezeCellEvent instanceof IloDeleteRowEvent) {
										deleteEvents.add((IloDeleteRowEvent)freezeCellEvent);
									} else if ((Object)freezeCellEvent instanceof IloValueChangeEvent) {
										updateEvents.add((IloValueChangeEvent)(Object)freezeCellEvent);
									} else if (freezeCellEvent instanceof IloAddRowEvent) {
										addEvents.add((IloAddRowEvent)freezeCellEvent);
									}
								}
							}

							// An allowed cell is recorded even when it produced no event, so later
							// cells of its key are not reconsidered; a forbidden one leaves the key to them.
							if (valueAllowed) {
								treatedCellsHashSet.add(cellRegister);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same lookup as the location-based overload, but it takes an explicit key and application,
	 * and it passes the mapped id straight to getTable.
	 */
	public boolean isCellFrozen(String tableId, IloRowKey key, IloODMApplication application) {
		IloTable freezeTable = application.getCurrentScenario().getTable(this.outputToInputMapping.get(tableId));
		if (freezeTable == null) {
			return false;
		} else {
			try {
				IloRow forcedAssignementRow = freezeTable.getRowAtKey(key);
				return forcedAssignementRow != null;
			} catch (IloDuplicateRowException e) {
				return true;
			}
		}
	}

	/**
	 * Returns the value in the configured frozen column of the key's freeze row, or null when the
	 * freeze table or the row is absent.
	 */
	public Serializable getFrozenValue(String tableId, IloRowKey key, IloODMApplication application) {
		IloTable freezeTable = application.getCurrentScenario().getTable(this.outputToInputMapping.get(tableId));
		if (freezeTable == null) {
			return null;
		} else {
			IloRow forcedAssignementRow = freezeTable.getRowAtKey(key);
			if (forcedAssignementRow != null) {
				int forcedValueCol = this.frozenColumnHash.get(this.outputToInputMapping.get(tableId));
				return forcedAssignementRow.getValue(forcedValueCol);
			} else {
				return null;
			}
		}
	}

	/**
	 * Dispatches on the flag: removeFreezeRow when unfreezing, addFreezeRow when freezing.
	 */
	private IloDataEvent freezeCell(String tableId, IloRowKey key, boolean isUnfreeze, IloODMApplication application) {
		IloDataEvent result;
		if (isUnfreeze) {
			result = this.removeFreezeRow(tableId, key, application);
		} else {
			result = this.addFreezeRow(tableId, key, application);
		}

		return result;
	}

	/**
	 * Returns null when the key has no freeze row. Otherwise it returns a delete event carrying
	 * the row and its current index, and that index is what the deletion sort in doFreezeUnfreeze
	 * orders by.
	 */
	private IloDataEvent removeFreezeRow(String tableId, IloRowKey key, IloODMApplication application) {
		String freezeTableId = this.outputToInputMapping.get(tableId);
		IloTable freezeTable = application.getCurrentScenario().getTable(freezeTableId);
		IloRow freezeTableRow = freezeTable.getRowAtKey(key);
		if (freezeTableRow == null) {
			return null;
		} else {
			IloSchema schema = freezeTable.getTableSchema();
			int rowIndex = IloTableEventUtil.getIndexInTable(freezeTableRow, freezeTable);
			return new IloDeleteRowEvent(this, freezeTableId, schema, freezeTableRow, rowIndex);
		}
	}

	/**
	 * When a freeze row exists, builds a value-change event for its frozen column from the output
	 * row's current value and the freeze row's present value. Otherwise it builds a new freeze row
	 * holding the key and that output value, wrapped in an add event with index -1. The output row
	 * is read at the key and must exist.
	 */
	public IloDataEvent addFreezeRow(String tableId, IloRowKey key, IloODMApplication application) {
		String freezeTableId = this.outputToInputMapping.get(tableId);
		IloTable freezeTable = application.getCurrentScenario().getTable(freezeTableId);
		IloRow freezeTableRow = freezeTable.getRowAtKey(key);
		int outputValueCol = this.outputColumnHash.get(tableId);
		int freezeValueCol = this.frozenColumnHash.get(freezeTableId);
		IloSchema schema = freezeTable.getTableSchema();
		IloRow resultRow = application.getCurrentScenario().getTable(tableId).getRowAtKey(key);
		IloTableEvent event;
		if (freezeTableRow != null) {
			int rowIndex = IloTableEventUtil.getIndexInTable(freezeTableRow, freezeTable);
			event = new IloValueChangeEvent(this, freezeTableId, schema, rowIndex, freezeValueCol, resultRow.getValue(outputValueCol), freezeTableRow.getValue(freezeValueCol));
		} else {
			IloRow newRow = freezeTable.makeNewRow();
			int k = 0;
			IloSchema sourceSchema = application.getSchemaCatalog().getTableSchema(tableId);
			List<IloColumn> keyColumns = sourceSchema.getPrimaryKeyColumns();
			int c = keyColumns.size();

			// copy the key values of the output row into the new freeze row
			for(int i = 0; k < c; ++i) {
				if (keyColumns.contains(sourceSchema.getColumnAtIndex(i))) {
					newRow.setValue(i, key.getItem(k++));
				}
			}

			newRow.setValue(freezeValueCol, resultRow.getValue(outputValueCol));
			event = new IloAddRowEvent(this, freezeTableId, schema, newRow, -1);
		}

		return (IloDataEvent)event;
	}

	/**
	 * Yields null instead of an event when the key is already in the requested state.
	 */
	private IloDataEvent freeze(String tableId, IloRowKey key, boolean unfreeze, IloODMApplication application) {
		return this.isCellFreezable(tableId, key, unfreeze, application) ? this.freezeCell(tableId, key, unfreeze, application) : null;
	}

	/**
	 * True when the current frozen state differs from the target. An unfreeze requires a freeze
	 * row, and a freeze requires that none exists.
	 */
	private boolean isCellFreezable(String tableId, IloRowKey key, boolean unfreezable, IloODMApplication application) {
		if (unfreezable) {
			if (this.isCellFrozen(tableId, key, application)) {
				return true;
			}
		} else if (!this.isCellFrozen(tableId, key, application)) {
			return true;
		}

		return false;
	}

	/**
	 * Set entry identifying a handled cell by table, column and key; doFreezeUnfreeze always
	 * passes column 0.
	 */
	private static class CellRegister {
		private final IloRowKey _key;
		private final String _tableId;
		private final int _columnIndex;

		public CellRegister(String id, int columnIndex, IloRowKey key) {
			this._key = key;
			this._tableId = id;
			this._columnIndex = columnIndex;
		}

		@Override
		public int hashCode() {
			// Sum of the three parts. It is consistent with equals, which compares the same three
			// fields.
			return this._key.hashCode() + this._tableId.hashCode() + this._columnIndex;
		}

		@Override
		public boolean equals(Object obj) {
			CellRegister cellRegister = (CellRegister)obj;
			return cellRegister._key.equals(this._key) && cellRegister._columnIndex == this._columnIndex && cellRegister._tableId.equals(this._tableId);
		}

		@Override
		public String toString() {
			return "[table=" + this._tableId + " column=" + this._columnIndex + " key=" + this._key + "]";
		}
	}
}
