/*
 * Colors each cell of the schedule table by checks run in order, where a later match overrides an
 * earlier one: first the default color, then the key color for column 0, then for other columns
 * day off, frozen and finally difference from the paired scenario column. The background is set
 * before the superclass call, which then fills in the text.
 */
package customView;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloODMApplication;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ScheduleCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	Color _defaultColor;
	private final IloODMApplication _odmApplication;
	private final NurseViewModel _viewModel;

	ScheduleCellRenderer(IloODMApplication application, NurseViewModel viewModel){
		_odmApplication = application;
		// Captured before any setBackground call, so later calls can restore the plain background.
		_defaultColor = getBackground(); // keeps the default color of the cell (background color)
		_viewModel = viewModel;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {

		IloLegendManager legendManager = _odmApplication.getLegendManager();
		NurseScheduleTableModel tableModel = (NurseScheduleTableModel)table.getModel();
		int colIndex = table.getColumnModel().getColumn(column).getModelIndex();

		// The same component draws every cell, so without this reset a color set for one cell
		// would carry over into the next.
		setBackground(_defaultColor);
		if (colIndex == 0) {
			if (legendManager.isShowingKey()) {
				setBackground(legendManager.getKeyBackground());
			}
		} else {
			String selectedNurse = _viewModel.getSelectedNurse();
			String day = (String)tableModel.getValueAt(row, 0);
			boolean showDiff = _odmApplication.getComparisonManager().shouldShowDifferences();
			// When differences are shown, even model columns read vacations from the reference
			// scenario; for example, column 2 uses the reference and column 3 uses the current
			// scenario.
			boolean isRefScenario = showDiff && (colIndex % 2 == 0);
			if (isOnVacation(selectedNurse, day, isRefScenario)) {
				setBackground(getDayOffColor());
			}

			boolean showFrozen = _odmApplication.getLegendManager().isShowingFrozen();
			if (showFrozen && tableModel.isCellFrozen( row, colIndex)) {
				setBackground(legendManager.getFrozenColor());
			}
			if (showDiff) {
				// A reference column is compared with the column on its left, any other column
				// with the one on its right: column 4 from the reference checks 3, otherwise 5.
				int comparisonColumnIndex = (colIndex + (tableModel.isColumnFromRefScenario(colIndex) ? -1 : 1));
				Object comparedValue = tableModel.getValueAt( row, comparisonColumnIndex);				
	            // An inequality that handles null: two nulls count as equal, so no difference
	            // color is set.
	            if (value==null && comparedValue!=null || value!=null && !value.equals(comparedValue))
					setBackground(_odmApplication.getLegendManager().getDifferentBackground());
			}
		}
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

	private Color getDayOffColor() {
		return _viewModel.getDayOffColor().getColor();
	}

	boolean isOnVacation(String nurse, String day, boolean isRefScenario) {
		IloTableContainer tableProvider = _viewModel.getTableProvider(isRefScenario);
		if (tableProvider == null) {
			return false;
		}
		IloTable tableReadOnly = tableProvider.getTable("app.VACATIONS");
		if (tableReadOnly != null) {
			// The row key is built from the nurse and the day; a day counts as off only when
			// column 2 holds Boolean.TRUE, so null or false mean not on vacation.
			IloRow vacationRow = tableReadOnly.getRowAtKey(tableReadOnly.makeRowKey(new Serializable[] { nurse, day }));
			return ((vacationRow != null) && (Boolean.TRUE.equals(vacationRow.getValue(2))));
		}
		return false;
	}
}
