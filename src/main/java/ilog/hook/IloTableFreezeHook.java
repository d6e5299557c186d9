/*
 * Lets users freeze cells of configured output tables by keeping the output value in a separate
 * freeze table, in a row with the same row key, and colours the frozen cells in table renderers
 * and editors. init reads one property group per output table and fills the table and column maps
 * that every other method reads, so it must run before any rendering or action call. The freeze
 * and unfreeze actions are bound by name in registerMappings. freezeEnabled and unfreezeEnabled
 * scan the selection to set each action's state. freezeUnfreezeActionDo turns the selection into
 * add, change and delete events on freeze tables and registers them as one composite edit.
 */
package ilog.hook;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableEvent;
import ilog.odm.scenario.data.event.IloTableEventUtil;
import ilog.odm.scenario.data.event.IloValueChangeEvent;
import ilog.odm.studio.swing.legend.IloSelectedComponent;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloTableEditorHolder;
import ilog.odm.studio.views.hook.IloTableSelectionInterface;
import ilog.odm.studio.views.hook.IloTableViewHook;
import ilog.odm.studio.views.hook.IloViewInteractor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * This class implements a hook as a plugin for the ODME table component.
 * The hook implements  the group of freeze functionalities and i/o.
 */

public class IloTableFreezeHook extends IloTableViewHook {

	/**
	 * Property keys read for each group in init: the output table and its value column, the freeze
	 * table and its value column, and an optional table of values that may not be frozen.
	 */
	private static final String OUTPUT_TABLE_ID = "outputTableId";
	private static final String FREEZE_TABLE_ID = "freezeTableId";
	private static final String OUTPUT_COLUMN_ID = "outputColumnId";
	private static final String FREEZE_COLUMN_ID = "freezeColumnId";
	private static final String FV_TABLE_ID = "forbiddenValuesTableId";

	// Members

	HashMap<String, String> outputToInputMapping = new HashMap<String, String>();
	/**
	 * Keyed by freeze table id, this holds the column index in that table where the frozen value
	 * is stored; the map from output table id to freeze table id above is filled only once both
	 * column indices are found.
	 */
	HashMap<String, Integer> frozenColumnHash = new HashMap<String, Integer>();
	/**
	 * Keyed by output table id, this holds the index of the column whose value is compared with,
	 * and copied into, the freeze table.
	 */
	HashMap<String, Integer> outputColumnHash = new HashMap<String, Integer>();
	// this hash contains the table ids to their respective forbidden values table
	// ids
	HashMap<String, String> forbiddenValuesTableIdsHash = new HashMap<String, String>();

	/**
	 * Freeze table ids from every configured group; this stays null until init has run.
	 */
	String[] dependenciesArray;

	/**
	 * Frozen cells get a tooltip with the frozen value. When the output still equals the frozen
	 * value, they get the frozen background and are wrapped in MyComponent to show comparison
	 * halves. When the output differs, they get the relax foreground instead.
	 */
	@Override
	public Component updateRendererComponent(Component renderer, IloTableCellData cellDataLocation, boolean isSelected, boolean hasFocus, MessageFormat format,
			Serializable cellValue) {
		// Index cells and cells with no data location are returned untouched, with their tooltip
		// left as it was.
		if (cellDataLocation.isIndexCell() || cellDataLocation.getDataLocation() == null)
			return renderer;

		((JComponent) renderer).setToolTipText(null);

		IloODMApplication odmApp = getODMApplication();

		IloTableContainer tableProvider;
		IloTableContainer refTableProvider;

		tableProvider = odmApp.getCurrentScenario();
		refTableProvider = odmApp.getComparisonManager().getReferenceScenario();

		String tableId = cellDataLocation.getDataLocation().getTable();
		IloRowKey rowKey = cellDataLocation.getDataLocation().getRowKey(tableProvider);
		IloTable table = tableProvider.getTable(tableId);
		IloTable refTable = refTableProvider == null ? null : refTableProvider.getTable(tableId);
		if (table == null)
			return renderer; // Nothing to do here

		// A cell counts as frozen when the mapped freeze table has a row at the cell's row key;
		// the tooltip adds the frozen value, passed through the cell format when one is given.
		if (isCellFrozen(tableId, rowKey, odmApp)) {
			Object frozenValue = getFrozenValue(tableId, rowKey, odmApp);

			((JComponent) renderer).setToolTipText(odmApp.getResourceProvider().getFormattedString("frozenCellToolTip", null) + " "
					+ (format == null ? frozenValue : format.format(new Object[] { frozenValue })));

			IloRow row = table.getRowAtKey(rowKey);

			IloRow refRow = null;
			if (refTable != null)
				refRow = refTable.getRowAtKey(rowKey);

			// This lookup finds an entry because isCellFrozen is only true for a table with a
			// freeze mapping, and init stores the mapping only after storing this column index.
			int valueCol = outputColumnHash.get(tableId);

			// A null output value leaves the renderer with only its tooltip; otherwise the
			// equality test below decides whether the solver kept the frozen value.
			if (row != null && row.getValue(valueCol) != null) {
				//this is the test for correctness : if the results are not frozen - the relax color is used
				if (row.getValue(valueCol).equals(frozenValue)) {
					boolean showDiff = odmApp.getComparisonManager().shouldShowDifferences();
					IloLegendManager legendManager = odmApp.getLegendManager();
					boolean showFrozen = legendManager.isShowingFrozen();
					Color frozenColor = legendManager.getFrozenColor();
					// if the value equals the reference value, or there is no reference row
					// and no difference display
					if (showFrozen && ((refRow != null && row.getValue(valueCol).equals(refRow.getValue(valueCol))) || (!showDiff && refRow == null))) {
						// The full frozen background is used when the value matches the reference
						// scenario, or when there is no reference row and differences are hidden;
						// otherwise MyComponent draws the split colouring.
						renderer.setBackground(frozenColor);
						((JComponent) renderer).setOpaque(true);
					}
					// Wrapping happens at most once, so a renderer that is already a MyComponent
					// is reused as it is.
					if (!(renderer instanceof MyComponent)) {

						// Half-transparent painting is chosen when frozen cells are shown and the
						// cell is either selected or differences are being displayed.
						boolean withTransparency = false || showFrozen && isSelected || showFrozen && showDiff;

						renderer = new MyComponent(renderer, cellDataLocation, withTransparency);
					}
				} else
					renderer.setForeground(odmApp.getLegendManager().getRelaxColor());
			}
		}
		return renderer;
	}

	/**
	 * Wraps a cell renderer and, at paint time, reads the current and reference scenarios again to
	 * split the cell into a difference half and a frozen half.
	 */
	class MyComponent extends IloSelectedComponent {
		private static final long serialVersionUID = -2734571767701523849L;

		IloODMApplication odmApplication;

		IloTableCellData cellDataLocation;

		boolean paintWithTransparency;

		/**
		 * The wrapped component's background is handed on only when it is opaque, so that the
		 * alpha painting has a colour to blend with.
		 */
		public MyComponent(Component comp, IloTableCellData cellData, boolean paintWithTransparency) {
			// defining the background is important for the selected component to
			// perform correctly alpha.
			super(comp, ((JComponent) comp).isOpaque() ? comp.getBackground() : null);
			odmApplication = getODMApplication();
			cellDataLocation = cellData;
			this.paintWithTransparency = paintWithTransparency;
		}

		/**
		 * The cell is painted first, optionally half-transparent, then overpainted with two halves
		 * when the frozen display is on and the value differs from the reference. The original
		 * composite is restored at the end.
		 */
		@Override
		public void paint(Graphics g) {
			boolean showDiff = odmApplication.getComparisonManager().shouldShowDifferences();
			IloLegendManager legendManager = odmApplication.getLegendManager();
			boolean showFrozen = legendManager.isShowingFrozen();
			Color diffColor = legendManager.getDifferentBackground();
			Color frozenColor = legendManager.getFrozenColor();

			IloTableContainer tableProvider = odmApplication.getCurrentScenario();
			IloTableContainer refTableProvider = odmApplication.getComparisonManager().getReferenceScenario();

			String tableId = cellDataLocation.getDataLocation().getTable();
			IloTable refTable = refTableProvider == null ? null : refTableProvider.getTable(tableId);
			IloTable table = tableProvider.getTable(tableId);

			IloRowKey rowKey = cellDataLocation.getDataLocation().getRowKey(tableProvider);

			IloRow row = table.getRowAtKey(rowKey);

			int valueCol = outputColumnHash.get(tableId);

			Graphics2D g2d = (Graphics2D) g;
			int width = super.getWidth();
			int height = super.getHeight();

			Composite oldComposite = g2d.getComposite();

			// With a 0.5 alpha composite, clearRect fills the area with the background at half
			// strength, so the selection colour does not cover the cell.
			if (paintWithTransparency) {
				// printing out the selected component to avoid selection color in
				// selected cells
				g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				g2d.clearRect(0, 0, width, height);
			}
			// The wrapped renderer is painted with whatever composite is active, so its text is
			// also half-transparent when transparency was chosen.
			super.paint(g2d);

			if (showFrozen) {
				if (refTable != null) {
					IloRow refRow = refTable.getRowAtKey(cellDataLocation.getDataLocation().getRowKey(refTableProvider));

					// The halves are drawn when no reference row exists and differences are shown,
					// or when a reference row holds a different value in the output column; a
					// missing reference table draws nothing.
					if (row != null && (refRow == null && showDiff || refRow != null && !row.getValue(valueCol).equals(refRow.getValue(valueCol)))) {
						// left half in the difference color
						g2d.setColor(diffColor);
						// The left polygon spans x from 0 to width/2. For a cell 101 pixels wide,
						// it covers 0 to 50 and the right one covers 50 to 101.
						int[] x = { 0, 0, width / 2, width / 2 };
						int[] y = { 0, height, height, 0 };
						Polygon p = new Polygon(x, y, 4);
						g2d.fillPolygon(p);

						// right half in the frozen color
						g2d.setColor(frozenColor);
						int[] wx = { width / 2, width / 2, width, width };
						int[] wy = { 0, height, height, 0 };
						Polygon wp = new Polygon(wx, wy, 4);
						g2d.fillPolygon(wp);

					}
				}
			}
			// Restoring the composite keeps the 0.5 alpha from leaking into whatever paints next
			// with the same Graphics.
			g2d.setComposite(oldComposite);
		}
	}

	// The following method redefines coloring in the editors

	@Override
	public Component updateEditorComponent(Component editorComp, IloTableCellData cellDataLocation, boolean isSelected, IloTableEditorHolder cellEditorHolder) {
		// Applies the same frozen and relax colouring as the renderer to a cell editor, but sets
		// no tooltip and makes no comparison with a reference scenario.
		Component renderer = editorComp;
		if (cellDataLocation.getDataLocation() == null)
			return renderer;

		IloODMApplication odmApplication = getODMApplication();

		String tableId = cellDataLocation.getDataLocation().getTable();
		IloTableContainer tableProvider = odmApplication.getCurrentScenario();
		IloRowKey rowKey = cellDataLocation.getDataLocation().getRowKey(tableProvider);
		IloTable table = tableProvider.getTable(tableId);
		if (table == null)
			return renderer; // Nothing to do here

		if (isCellFrozen(tableId, rowKey, odmApplication)) {
			Object frozenValue = getFrozenValue(tableId, rowKey, odmApplication);

			IloRow row = table.getRowAtKey(rowKey);

			int valueCol = outputColumnHash.get(tableId);

			//this is the test for correctness : if the results are not frozen - the relax color is used 
			if (row != null && row.getValue(valueCol) != null && row.getValue(valueCol).equals(frozenValue)) {
				// The frozen background is applied only while the output value equals the frozen
				// value; a null or different value gets the relax foreground.
				IloLegendManager legendManager = odmApplication.getLegendManager();
				boolean showFrozen = legendManager.isShowingFrozen();
				Color frozenColor = legendManager.getFrozenColor();
				if (showFrozen) {
					renderer.setBackground(frozenColor);
					((JComponent) renderer).setOpaque(true);
				}
			} else
				renderer.setForeground(odmApplication.getLegendManager().getRelaxColor());
		}

		return renderer;
	}

	/**
	 * Always returns true and reports its answer through action.setEnabled. Scanning row by row,
	 * the first data cell without an editable freeze table disables the action at once. The first
	 * non-null, not yet frozen cell whose value is not forbidden enables it. When neither is
	 * found, the action is disabled.
	 */
	public boolean freezeEnabled(Action action) {
		IloTableSelectionInterface selection = getTableInteractor().getSelection();
		if (!selection.isEmpty()) {
			for (int i = 0; i < selection.getRowCount(); i++) {

				for (int j = 0; j < selection.getColumnCount(); j++) {
					IloTableCellData cellDataLocation = selection.getCellDataLocation(i, j);

					if (!cellDataLocation.isIndexCell() && cellDataLocation.getDataLocation() != null) {
						// The row key is read with no table container, the same way
						// freezeUnfreezeActionDo reads it.
						IloRowKey key = (cellDataLocation.getDataLocation().getRowKey((IloTableContainer) null));
						String tableId = cellDataLocation.getDataLocation().getTable();
						String freezeTableId = outputToInputMapping.get(tableId);
						if (freezeTableId == null || !getODMApplication().getEditFactory().isEditable(freezeTableId)) {
							action.setEnabled(false);
							return true;
						}

						Object cellValue = cellDataLocation.getCellValue();
						// Freezable here means not yet frozen; null cell values are skipped, so
						// they can never enable freezing.
						if (cellValue != null && isCellFreezable(tableId, key, false, getODMApplication())) {
							boolean valueAllowed = true;
							String forbiddenValuesTableId = forbiddenValuesTableIdsHash.get(tableId);

							if (forbiddenValuesTableId != null) {
								IloOrderedTable forbiddenValuesTable = (IloOrderedTable) getODMApplication().getCurrentScenario().getTable(forbiddenValuesTableId);
								if (forbiddenValuesTable != null) {
									List<IloRow> rows = forbiddenValuesTable.getOrderedRows();
									int rowCount = rows.size();
									for (int k = 0; k < rowCount; k++) {
										// Forbidden values are compared by equals against column 0
										// of each row of the ordered table; one match blocks this
										// cell.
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
	 * Mirrors freezeEnabled: the action is enabled as soon as a data cell already has a freeze
	 * row, with no forbidden-value check and no null-value check. It is disabled on the first data
	 * cell without an editable freeze table.
	 */
	public boolean unfreezeEnabled(Action action) {
		IloTableSelectionInterface selection = getTableInteractor().getSelection();
		if (!selection.isEmpty()) {
			for (int i = 0; i < selection.getRowCount(); i++) {
				for (int j = 0; j < selection.getColumnCount(); j++) {
					IloTableCellData cellDataLocation = selection.getCellDataLocation(i, j);
					if (!cellDataLocation.isIndexCell() && cellDataLocation.getDataLocation() != null) {
						IloRowKey key = (cellDataLocation.getDataLocation().getRowKey((IloTableContainer) null));
						String tableId = cellDataLocation.getDataLocation().getTable();
						String freezeTableId = outputToInputMapping.get(tableId);
						if (freezeTableId == null || !getODMApplication().getEditFactory().isEditable(freezeTableId)) {
							action.setEnabled(false);
							return true;
						}
						if (isCellFreezable(tableId, key, true, getODMApplication())) {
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

	/**
	 * Method for doFreeze action
	 */
	public void doFreeze() {
		// The selection is narrowed to editable cells before it is read, so the events are built
		// only from those cells.
		getViewInteractor().selectToEditable();
		freezeUnfreezeActionDo(getTableInteractor().getSelection(), getViewInteractor(), false);
	}

	/**
	 * Method for doUnfreeze action
	 */
	public void doUnfreeze() {
		getViewInteractor().selectToEditable();
		freezeUnfreezeActionDo(getTableInteractor().getSelection(), getViewInteractor(), true);
	}

	/**
	 * Identity of a selected cell inside the hash set of rows already handled by
	 * freezeUnfreezeActionDo.
	 */
	class CellRegister {
		IloRowKey _key;

		String _tableId;

		int _columnIndex;

		public CellRegister(String id, int columnIndex, IloRowKey key) {
			_key = key;
			_tableId = id;
			_columnIndex = columnIndex;
		}

		@Override
		public int hashCode() {
			// The sum of the three parts keeps equal registers at equal hash codes, as equals
			// compares the same three fields.
			return _key.hashCode() + _tableId.hashCode() + _columnIndex;
		}

		@Override
		public boolean equals(Object obj) {
			// The cast assumes a CellRegister argument, which holds for comparisons inside the
			// hash set, where every element is one.
			CellRegister cellRegister = (CellRegister) obj;
			return cellRegister._key.equals(_key) && cellRegister._columnIndex == _columnIndex && cellRegister._tableId.equals(_tableId);
		}

		@Override
		public String toString() {
			return "[table=" + _tableId + " column=" + _columnIndex + " key=" + _key + "]";
		}

	}

	/**
	 * One freeze or unfreeze event is gathered per distinct selected row key. All of them are
	 * registered as a single edit, and nothing is registered when no event was produced.
	 */
	public void freezeUnfreezeActionDo(IloTableSelectionInterface selection, IloViewInteractor viewUpdater, boolean unfreeze) {
		// An empty selection does nothing; otherwise cells are visited row by row across all
		// selected columns.
		if (!selection.isEmpty()) {
			HashSet<CellRegister> treatedCellsHashSet = new HashSet<CellRegister>();

			Vector<IloDeleteRowEvent> deleteEvents = new Vector<IloDeleteRowEvent>();
			Vector<IloValueChangeEvent> updateEvents = new Vector<IloValueChangeEvent>();
			Vector<IloAddRowEvent> addEvents = new Vector<IloAddRowEvent>();

			for (int i = 0; i < selection.getRowCount(); i++) {
				for (int j = 0; j < selection.getColumnCount(); j++) {
					IloTableCellData cellDataLocation = selection.getCellDataLocation(i, j);
					if (cellDataLocation.isIndexCell() || cellDataLocation.getDataLocation() == null)
						continue;

					IloRowKey key = (cellDataLocation.getDataLocation().getRowKey((IloTableContainer) null));
					String tableId = cellDataLocation.getDataLocation().getTable();

					Object cellValue = cellDataLocation.getCellValue();
					String forbiddenValuesTableId = forbiddenValuesTableIdsHash.get(tableId);

					if (cellValue != null) {
						CellRegister cellRegister = new CellRegister(tableId, 0, key);
						// A freeze row is per key, so the column is not part of the identity and a
						// row seen twice in the selection produces at most one event.
						if (!treatedCellsHashSet.contains(cellRegister)) {
							boolean valueAllowed = true;

							// The forbidden-values check is made only when freezing, so unfreezing
							// a cell is never blocked by that list.
							if (!unfreeze && forbiddenValuesTableId != null) {
								IloOrderedTable forbiddenValuesTable = (IloOrderedTable) getODMApplication().getCurrentScenario().getTable(forbiddenValuesTableId);
								if (forbiddenValuesTable != null) {
									List<IloRow> rows = forbiddenValuesTable.getOrderedRows();
									int rowCount = rows.size();
									for (int k = 0; k < rowCount; k++) {
										if (rows.get(k).getValue(0).equals(cellValue)) {
											valueAllowed = false;
											break;
										}
									}
								}
							}

							if (valueAllowed) {

								// freeze returns null when the cell is already in the requested
								// state, for example freezing a row that already has a freeze row.
								IloDataEvent freezeCellEvent = freeze(tableId, key, unfreeze, getODMApplication());
								if (freezeCellEvent != null) {
									if (freezeCellEvent instanceof IloDeleteRowEvent)
										deleteEvents.add((IloDeleteRowEvent) freezeCellEvent);
									else if (freezeCellEvent instanceof IloValueChangeEvent)
										updateEvents.add((IloValueChangeEvent) freezeCellEvent);
									else if (freezeCellEvent instanceof IloAddRowEvent)
										addEvents.add((IloAddRowEvent) freezeCellEvent);
								}
							}
							// An allowed cell is recorded even when no event was made, so later
							// cells of its row are skipped; a forbidden one leaves the row to them.
							if (valueAllowed)
								treatedCellsHashSet.add(cellRegister);
						}
					}
				}
			}

			// Updates are added first, then deletions, then additions, so the composite event
			// carries them in that order.
			if (updateEvents.size() > 0 || deleteEvents.size() > 0 || addEvents.size() > 0) {
				// We merge the operations and send them as one event
				IloCompositeEvent event = new IloCompositeEvent(this);

				// For deletions recorded at rows 2, 7 and 4, the sorted order is 7, 4, 2. Removing
				// one row this way does not shift the recorded index of any row still to be
				// removed.
				IloDeleteRowEvent[] deleteTable = deleteEvents.toArray(new IloDeleteRowEvent[0]);
				// deletions are applied from the highest row index down
				Arrays.sort(deleteTable, new Comparator<IloDeleteRowEvent>() {
					@Override
					public int compare(IloDeleteRowEvent del1, IloDeleteRowEvent del2) {
						// Subtracting the first row of the first event from the second's sorts in
						// descending order of row index.
						return del2.getFirstRow() - del1.getFirstRow();
					}
				});

				for (int i = 0; i < updateEvents.size(); i++)
					event.addEvent((IloDataEvent) updateEvents.elementAt(i));
				for (int i = 0; i < deleteTable.length; i++)
					event.addEvent(deleteTable[i]);
				for (int i = 0; i < addEvents.size(); i++)
					event.addEvent(addEvents.elementAt(i));

				// The whole batch becomes one registered edit. The selection description is passed
				// twice, and the label text comes from the Unfreeze or Freeze resource, chosen by
				// the flag.
				getODMApplication().getEditFactory().registerEditEvent(event, selection.getSelectionDescription(), selection.getSelectionDescription(),
						unfreeze ? getODMApplication().getResourceProvider().getFormattedString("UnfreezeHook.description", null)
								: getODMApplication().getResourceProvider().getFormattedString("FreezeHook.description", null));
			}
		}
	}

	/**
	 * Returns false without a current scenario or a freeze table, and true only when the freeze
	 * table holds a row at this exact key.
	 */
	public boolean isCellFrozen(String tableId, IloRowKey key, IloODMApplication application) {

		IloScenario currentScenario = application.getCurrentScenario();

		if (currentScenario == null)
			return false;

		IloTable freezeTable = currentScenario.getTable(outputToInputMapping.get(tableId));
		if (freezeTable == null)
			return false;

		IloRow forcedAssignementRow = freezeTable.getRowAtKey(key);
		if (forcedAssignementRow != null)
			return true;

		return false;
	}

	/**
	 * Returns the stored frozen value, or null when there is no freeze table or no row at the key;
	 * the current scenario is used without a null check.
	 */
	public Serializable getFrozenValue(String tableId, IloRowKey key, IloODMApplication application) {
		IloTable freezeTable = application.getCurrentScenario().getTable(outputToInputMapping.get(tableId));
		if (freezeTable == null)
			return null;

		IloRow forcedAssignementRow = freezeTable.getRowAtKey(key);
		if (forcedAssignementRow != null) {
			// The column index is looked up under the freeze table id, the key under which init
			// stored it.
			int forcedValueCol = frozenColumnHash.get(outputToInputMapping.get(tableId));
			return forcedAssignementRow.getValue(forcedValueCol);
		}
		return null;
	}

	/**
	 * Chooses between a delete event and an add or change event for one row key, according to the
	 * flag.
	 */
	private IloDataEvent freezeCell(String tableId, IloRowKey key, boolean isUnfreeze, IloODMApplication application) {
		IloDataEvent result;
		//if unfreeze then remove the suitable row from the freeze table
		if (isUnfreeze) {
			result = removeFreezeRow(tableId, key, application);
		} else {
			// Freeze
			// add this row to the freeze table
			result = addFreezeRow(tableId, key, application);
		}
		return result;
	}

	/**
	 * Builds a delete event for the freeze row at the key, with its current index in the freeze
	 * table; it returns null when there is no such row.
	 */
	private IloDataEvent removeFreezeRow(String tableId, IloRowKey key, IloODMApplication application) {
		IloTableContainer tableProvider;
		String freezeTableId;
		IloTable freezeTable;

		tableProvider = application.getCurrentScenario();
		freezeTableId = outputToInputMapping.get(tableId);

		freezeTable = tableProvider.getTable(freezeTableId);

		IloRow freezeTableRow = freezeTable.getRowAtKey(key);
		if (freezeTableRow == null)
			return null;

		IloSchema schema = freezeTable.getTableSchema();

		int rowIndex = IloTableEventUtil.getIndexInTable(freezeTableRow, freezeTable);
		return new IloDeleteRowEvent(this, freezeTableId, schema, freezeTableRow, rowIndex);
	}

	/**
	 * Copies the current output value into the freeze table. An existing freeze row at the key
	 * yields a value change event on its value column. Otherwise a new row is built with the key
	 * items and the value, and an add row event is returned.
	 */
	public IloDataEvent addFreezeRow(String tableId, IloRowKey key, IloODMApplication application) {
		IloTableContainer tableProvider;
		String freezeTableId;
		IloTable freezeTable;
		tableProvider = application.getCurrentScenario();
		freezeTableId = outputToInputMapping.get(tableId);

		freezeTable = tableProvider.getTable(freezeTableId);

		IloRow freezeTableRow = freezeTable.getRowAtKey(key);

		int outputValueCol = outputColumnHash.get(tableId);
		int freezeValueCol = frozenColumnHash.get(freezeTableId);

		IloSchema schema = freezeTable.getTableSchema();

		IloRow resultRow = application.getCurrentScenario().getTable(tableId).getRowAtKey(key);

		IloTableEvent event;
		if (freezeTableRow != null) {
			int row = IloTableEventUtil.getIndexInTable(freezeTableRow, freezeTable);
			// The event carries the row's index in the freeze table, the current output value and
			// the value the freeze row holds now.
			event = new IloValueChangeEvent(this, freezeTableId, schema, row, freezeValueCol, resultRow.getValue(outputValueCol), freezeTableRow.getValue(freezeValueCol));
		} else {
			IloRow row = freezeTable.makeNewRow();

			int k = 0;
			IloSchema sourceSchema = application.getSchemaCatalog().getTableSchema(tableId);
			List<IloColumn> keyColumns = sourceSchema.getPrimaryKeyColumns();
			int c = keyColumns.size();
			// Source columns are checked until all c key items are placed. Each key item goes to the same column
			// index in the new freeze row. With key columns at 0 and 1, key item 0 goes to column
			// 0 and key item 1 goes to column 1. The freeze table must therefore place key columns
			// at the output table's indices.
			for (int i = 0; k < c; i++) {
				if (keyColumns.contains(sourceSchema.getColumnAtIndex(i)))
					row.setValue(i, key.getItem(k++));
			}

			// The frozen value is the output table's current value at the same key, read from the
			// output value column.
			row.setValue(freezeValueCol, resultRow.getValue(outputValueCol));
			event = new IloAddRowEvent(this, freezeTableId, schema, row, -1);
		}

		return (IloDataEvent) event;
	}

	/**
	 * Returns null when the cell is not in the state the requested action needs, so no event is
	 * made for it.
	 */
	private IloDataEvent freeze(String tableId, IloRowKey key, boolean unfreeze, IloODMApplication application) {
		if (isCellFreezable(tableId, key, unfreeze, application)) {
			return freezeCell(tableId, key, unfreeze, application);
		}
		return null;
	}

	/**
	 * True when unfreezing a frozen cell or freezing a cell that is not frozen; every other case
	 * gives false.
	 */
	private boolean isCellFreezable(String tableId, IloRowKey key, boolean unfreezable, IloODMApplication application) {
		if (unfreezable) {
			if (isCellFrozen(tableId, key, application)) {
				return true;
			}
		} else {
			if (!isCellFrozen(tableId, key, application)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each property group describes one freeze setup. An exception in a group is printed and the
	 * loop moves on, so the remaining groups still load.
	 */
	public void init() {
		Vector<String> dependencies = new Vector<String>();

		// we look for the table and column names and store the ids
		for (int i = 0; i < getPropertiesAccessor().getGroupsNames().length; i++) {
			String groupName = getPropertiesAccessor().getGroupsNames()[i];
			try {
				String outputTableId = getPropertiesAccessor().getProperty(groupName, OUTPUT_TABLE_ID);
				String freezeTableId = getPropertiesAccessor().getProperty(groupName, FREEZE_TABLE_ID);
				// The dependency is stored before the column lookups and the mapping after them. A
				// group whose column lookup throws or finds no column keeps the dependency but gets
				// no mapping.
				dependencies.add(freezeTableId);

				// A missing column lookup gives an index that fails the non-negative check below.
				// The index is stored anyway, but without the mapping the hook ignores that table.
				int outputColumnIndex = getODMApplication().getSchemaCatalog().getTableSchema(outputTableId).getColumnIndex(getPropertiesAccessor().getProperty(groupName, OUTPUT_COLUMN_ID));
				outputColumnHash.put(outputTableId, new Integer(outputColumnIndex));

				int freezeColumnIndex = getODMApplication().getSchemaCatalog().getTableSchema(freezeTableId).getColumnIndex(getPropertiesAccessor().getProperty(groupName, FREEZE_COLUMN_ID));
				frozenColumnHash.put(freezeTableId, new Integer(freezeColumnIndex));
				if (outputColumnIndex >= 0 && freezeColumnIndex >= 0)
					outputToInputMapping.put(outputTableId, freezeTableId);

				// The forbidden-values table is recorded even when the mapping was not made, but
				// it is only read for tables that have a freeze mapping.
				if (getPropertiesAccessor().getProperty(groupName, FV_TABLE_ID) != null)
					forbiddenValuesTableIdsHash.put(outputTableId, getPropertiesAccessor().getProperty(groupName, FV_TABLE_ID));

			}// invalid or empty plugin parameters are only reported
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The array holds one entry per group that got as far as reading its freeze table id,
		// including groups whose later lookups failed.
		dependenciesArray = dependencies.toArray(new String[0]);
	}

	/**
	 * Returns the freeze table ids gathered by init, or null if init has not run.
	 */
	public String[] getDependencies() {
		return dependenciesArray;
	}

	/**
	 * Names the settings file that holds the menu definitions for the freeze and unfreeze actions.
	 */
	public String[] getSettingsFiles() {
		return new String[] { "menusArrayFreeze.xml" };
	}

	/**
	 * Names the resource bundle that supplies the tooltip and edit description strings read
	 * through the resource provider.
	 */
	public String[] getResourceFiles() {
		return new String[] { "freeze_msg" };
	}

	/**
	 * Binds each action name to the public methods of this class by their method names, so
	 * renaming those methods breaks the binding.
	 */
	public void registerMappings(IloMessageMapper mapper) {

		mapper.registerActionMethod("freeze", "doFreeze");
		mapper.registerActionStateMethod("freeze", "freezeEnabled");

		mapper.registerActionMethod("unfreeze", "doUnfreeze");
		mapper.registerActionStateMethod("unfreeze", "unfreezeEnabled");

	}

	/**
	 * The same two action names bound in registerMappings are offered in the table's popup menu.
	 */
	public String[] getPopupMenuActions() {
		return new String[] { "freeze", "unfreeze" };
	}

}
