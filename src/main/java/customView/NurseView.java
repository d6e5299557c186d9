package customView;

import customView.util.DataChangeListener;
import customView.util.DataChangeListenerCollection;
import customView.util.DataListenerCollection;
import customView.util.LegendColor;
import customView.util.LegendColorEditor;
import customView.util.PopupHandler;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloScenarioView;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.IloViewSummary;
import ilog.odm.viewconfig.IloViewDescription;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.io.Serializable;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class NurseView extends IloScenarioView {
	
	private final DataListenerCollection dataListeners = new DataListenerCollection();
	private final DataChangeListenerCollection legendListeners = new DataChangeListenerCollection();
	private NursePanel nurseViewPanel;
	private final NurseViewModel nurseViewModel;
	private final NurseListView nurseNameListView;
	private final IloViewSummary viewSummary;
	private ScheduleFreezer scheduleFreezer;

	public NurseView(IloViewDescription viewDescription, IloODMApplication odmApplication) {
		super(viewDescription, odmApplication);
		nurseViewModel = new NurseViewModel(odmApplication);
		nurseNameListView = new NurseListView(nurseViewModel);
		viewSummary = new Summary();
	}

	@Override
	public JPanel getPanel() {
		// The panel is built on the first call only. The nurse list is filled after
		// makeNursePanel, which is the step that attaches the list view to the combo box.
		if (nurseViewPanel == null){
			nurseViewPanel = makeNursePanel();
			nurseNameListView.updateNurseListContent();
		}
		return nurseViewPanel;
	}

	@Override
	public void currentScenarioChanged() {
		// Until getPanel has run there is nothing to refresh, and getPanel fills the list itself
		// when it builds the panel.
		if (nurseViewPanel != null){
			//update nurse list
			nurseNameListView.updateNurseListContent();

			// restore the nurse last selected in this scenario
			if (getODMApplication().getCurrentScenario() == null) {
				// With no current scenario the list is refreshed, but the selection, schedule and
				// nurse data keep their previous state.
				return;
			}
			IloScenario currentScenario = getODMApplication().getCurrentScenario();
			String nurse = nurseViewModel.getNurseSelectedByScenario(currentScenario);
			// This scenario has no remembered nurse yet, so the nurse selected so far is kept.
			if (nurse == null){
				nurse = nurseViewModel.getSelectedNurse();
			}
			nurseViewPanel.getNurseListCB().setSelectedItem(nurse);

			// update schedule table
			JTable scheduleTable = nurseViewPanel.getScheduleTable();
			// getUpdatedSchedule recomputes the shifts and returns the same model instance, which
			// is then set on the table again.
			scheduleTable.setModel(nurseViewModel.getUpdatedSchedule());

			// update nurse data view
			nurseViewModel.getNurseData().fireDataChanged();
		}
	}

	@Override
	public IloDataListener getDataListener() {
		return dataListeners;
	}

	@Override
	public void showSelection(IloSelectionDescription selection) {
		// This depends on makeNursePanel having run, because scheduleFreezer is assigned only
		// there.
		scheduleFreezer.showSelection( selection );
	}

	/**
	 * Each call registers further listeners in dataListeners and legendListeners and replaces
	 * scheduleFreezer, so it is meant to run once, through getPanel.
	 */
	public NursePanel makeNursePanel() {
		NursePanel nursePanel = new NursePanel();

		// listen to data changes of the view model
		dataListeners.add(nurseViewModel.getDataListener());

		// set the nurse list in the combo box of nurse panel
		nurseNameListView.initNameListView(nursePanel.getNurseListCB());
		dataListeners.add(nurseNameListView.getNurseListListener());

		// create the nurse data view instance and set its model
		NurseDataView dataView = new NurseDataView(nursePanel, getODMApplication());
		dataView.setModel(nurseViewModel.getNurseData());
		
		// set the schedule table in the panel
		JTable scheduleTable = nursePanel.getScheduleTable();
		scheduleTable.getTableHeader().setReorderingAllowed(false);

		// create a schedule popup and add a handler to handle display the schedule popup
		JPopupMenu menu = getODMApplication().getMenuFactory().makePopupMenu("SchedulePopup");
		scheduleTable.addMouseListener( new PopupHandler(menu, getODMApplication()));

		// create a table model for the schedule table and set it
		NurseScheduleTableModel scheduleModel = nurseViewModel.getUpdatedSchedule();
		scheduleTable.setModel(scheduleModel);

		// update actions when the schedule table selection changes
		@SuppressWarnings("unused")
		ScheduleActionUpdater scheduleActionUpdator =
		      new ScheduleActionUpdater(getODMApplication(), scheduleTable);

		// set the cell renderer of SchedulerView table
		scheduleTable.setDefaultRenderer(String.class,new ScheduleCellRenderer(getODMApplication(),nurseViewModel));

		// handles freezing and unfreezing of schedule cells
		scheduleFreezer = new ScheduleFreezer(nurseViewModel, getViewDescription().getId(),
				getODMApplication().getEditFactory(), scheduleTable);

		// create a listener and add the schedule table model and the data view to it
		ShowComparisonChangeListener showComparisonChangeListener =
					new ShowComparisonChangeListener(getODMApplication());
		// The schedule model and the data view are told only when the difference display is
		// switched on or off, not on every legend change.
		showComparisonChangeListener
					.addComparisonDisplayListener( scheduleModel.getComparisonDisplayListener() );
		showComparisonChangeListener
					.addComparisonDisplayListener( dataView.getComparisonDisplayListener() );
		legendListeners.add( showComparisonChangeListener );

		// get the day off color from view model and add a listener to it
		LegendColor dayOffColor = nurseViewModel.getDayOffColor();
		// The schedule model hears about changes to the day-off color, for example after the
		// legend color editor picks a new color.
		dayOffColor.addListener( scheduleModel.getDayOffLegendListener() );

		// get the color pane from nurse panel
		JPanel dayOffLegendColorPanel = nursePanel.getDayOffLegendColorPanel();

		// add a color chooser to get the new color and update the day off color pane
		@SuppressWarnings("unused")
		LegendColorEditor legFreezeColorEditor =
					new LegendColorEditor(dayOffLegendColorPanel,
								dayOffColor,
								getODMApplication().getResourceProvider());
		return nursePanel;
	}

	/**
	 * Returns a summary object holding data about this view.
	 * @see IloViewSummary
	 */
	public IloViewSummary getSummary() {
		return viewSummary;
	}

	public void legendChanged() {
		// legendListeners holds the comparison listener, which forwards a change only when
		// shouldShowDifferences has flipped.
		legendListeners.dataChanged();
	}

	// Various resources needed for this view:

	public String[] getSettingsFiles() {
		return new String[] { "menus.xml", "insertButton.xml"};
	}

	public String[] getResourceFiles() {
		return new String[] { "messages" };
	}

	/**
	 * Maps action names to methods of this view. For example, the enabled state of "freeze" comes
	 * from freezeEnabled(Action) and running it calls freeze(). "Copy" has no state method.
	 */
	public void registerMappings(IloMessageMapper mapper) {
		mapper.registerActionStateMethod( "freeze", "freezeEnabled" );
		mapper.registerActionMethod( "freeze", "freeze" );
		mapper.registerActionStateMethod( "unfreeze", "unfreezeEnabled" );
		mapper.registerActionMethod( "unfreeze", "unfreeze" );
		mapper.registerActionMethod( "Copy", "copyScheduleSelection" );
	}

	public boolean freezeEnabled( Action action ) {
		// Stays disabled until makeNursePanel has created the freezer.
		action.setEnabled( scheduleFreezer == null ? false : scheduleFreezer.isSelectionFreezable() );
		// The action's short description is captured once. A missing description becomes "", so it
		// is never null again and is never read again.
		if ( scheduleFreezer != null && scheduleFreezer.getFreezeActionDescription() == null ) {
			String actionDesc = "";
			Object value = action.getValue( Action.SHORT_DESCRIPTION );
			if ( value != null )
				actionDesc = value.toString();
			scheduleFreezer.setFreezeActionDescription(actionDesc);
		}
		// Always returns true; the enabled state travels through setEnabled, not through this
		// result.
		return true;
	}

	public void freeze() {
		scheduleFreezer.freezeSelection();
	}

	public boolean unfreezeEnabled( Action action ) {
		// Same rules as freezeEnabled, applied to unfreeze.
		action.setEnabled( scheduleFreezer == null ? false : scheduleFreezer.isSelectionUnfreezable() );
		if ( scheduleFreezer != null && scheduleFreezer.getUnfreezeActionDescription() == null ) {
			String actionDesc = "";
			Object value = action.getValue( Action.SHORT_DESCRIPTION );
			if ( value != null )
				actionDesc = value.toString();
			scheduleFreezer.setUnfreezeActionDescription(actionDesc);
		}
		return true;
	}

	public void unfreeze() {
		scheduleFreezer.unfreezeSelection();
	}

	public void copyScheduleSelection() {
		JTable scheduleTable = nurseViewPanel.getScheduleTable();
		// Reuses the JTable's own "copy" action from its ActionMap on the current cell selection;
		// nothing happens if the map has none.
		Action copyAction = scheduleTable.getActionMap().get("copy");
		if (copyAction != null) {
			copyAction.actionPerformed(new ActionEvent(scheduleTable, 0, null));
		}
	}

	/**
	 * Displayable only when the current scenario has an app.NURSE_ASSIGNMENTS table with at least
	 * one row; it never reports relaxations.
	 */
	class Summary implements IloViewSummary {
		@Override
		public boolean isDisplayable() {
			IloTableContainer tableProvider = getODMApplication().getCurrentScenario();
			if (tableProvider == null) {
				return false;
			}
			IloTable table = tableProvider.getTable("app.NURSE_ASSIGNMENTS");
			return table == null ? false : table.getRows().size() > 0;
		}

		@Override
		public boolean hasRelaxations() {
			return false;
		}

	}

	/**
	 * Inside NurseView this member class shadows the top-level ScheduleActionUpdater, so
	 * makeNursePanel uses this one. It stays reachable through the selection models it registers
	 * with, so no reference is kept.
	 */
	class ScheduleActionUpdater implements ListSelectionListener{
		private final IloODMApplication application;

		ScheduleActionUpdater(IloODMApplication application, JTable scheduleTable) {
			this.application = application;
			scheduleTable.getSelectionModel().addListSelectionListener(this);
			scheduleTable.getColumnModel().getSelectionModel().addListSelectionListener(this);
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			application.updateActions();
		}
	}

	class ShowComparisonChangeListener implements DataChangeListener {
		// whether differences were shown at the last check
		private boolean wasShowingLegend;
		private final DataChangeListenerCollection listeners = new DataChangeListenerCollection();
		private final IloComparisonManager comparisonManager;

		ShowComparisonChangeListener(IloODMApplication application) {
			comparisonManager = application.getComparisonManager();
			// Records the starting state so that the first dataChanged fires only on a real
			// change.
			wasShowingLegend = comparisonManager.shouldShowDifferences();
		}

		@Override
		public void dataChanged() {
			if (wasShowingLegend != comparisonManager.shouldShowDifferences()) {
				// The two values differ here, so negating is the same as storing the new value.
				wasShowingLegend = !wasShowingLegend;
				listeners.dataChanged();
			}
		}

		public void addComparisonDisplayListener(DataChangeListener listener) {
			listeners.add(listener);
		}
	}

	/******************ScheduleCellRenderer*************************/

	/**
	 * This class is called whenever a cell is rendered in the table: after the cell is rendered (ie. the text put inside), we change some color aspect depending 
	 * of things like whether we show the difference or not and the state of the cell. 
	 */
	class ScheduleCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		Color _defaultColor;
		private final IloODMApplication _odmApplication;
		private final NurseViewModel _viewModel;
		
		/**
		 * Set in getTableCellRendererComponent for the paint call that follows. Swing reuses one
		 * renderer component, so these fields describe only the cell configured last.
		 */
		private JTable scheduleTable;
		private int columnIndex, rowIndex;
		private Object objValue;


		ScheduleCellRenderer(IloODMApplication application, NurseViewModel viewModel){
			_odmApplication = application;
			// Taken before any setBackground call, so it can reset every reused cell to the
			// original color.
			_defaultColor = getBackground(); // keeps the default color of the cell (background color)
			this._viewModel = viewModel;
		}
		/**
		 * Calls the paint function of the cell to draw the differences
		 */
		@Override
		public void paint(Graphics g){
			IloLegendManager legendManager = _odmApplication.getLegendManager();
			boolean showDiff = _odmApplication.getComparisonManager().shouldShowDifferences();
			boolean showFrozen = _odmApplication.getLegendManager().isShowingFrozen();
			Color frozenColor = legendManager.getFrozenColor();
			Color diffColor = legendManager.getDifferentBackground();

			NurseScheduleTableModel tableModel = (NurseScheduleTableModel)scheduleTable.getModel();
			String selectedNurse = _viewModel.getSelectedNurse();
			String day = (String)tableModel.getValueAt(rowIndex, 0);
			// With differences shown, model columns pair up as (1,2), (3,4) and so on. Even
			// columns read the reference scenario, and column 0 holds the day.
			boolean isRefScenario = showDiff && (columnIndex % 2 == 0);
			Graphics2D g2d = (Graphics2D)g;
			// The cell is painted first so the overlay lands on top of its background and text.
			super.paint(g2d);

			int width = super.getWidth();
			int height = super.getHeight();
			g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
					RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
					RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			// At 50% alpha the cell text stays visible through the overlay.
			AlphaComposite newComp = 
					AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.50f);
			g2d.setComposite(newComp);

			if ((columnIndex != 0)
					&& (!isOnVacation(selectedNurse, day, isRefScenario))) {
				// In getTableCellRendererComponent the difference color overrides the frozen
				// color. This split shows both for a cell that is frozen and different.
				if (showDiff && (showFrozen && tableModel.isCellFrozen(rowIndex, columnIndex))) {
					// Example: column 2 is compared with column 1, and column 1 with column 2.
					int comparisonColumnIndex = (columnIndex + (tableModel.isColumnFromRefScenario(columnIndex) ? -1 : 1));
					Object comparedValue = tableModel.getValueAt(rowIndex, comparisonColumnIndex);
		            if (objValue==null && comparedValue!=null || objValue!=null && !objValue.equals(comparedValue)){
		            	
						// left half in the difference color, right half in the frozen color
						g2d.setColor(diffColor);
						// The split uses integer halves; a cell 7 pixels wide gets 0–3 and 3–7.
						int[] x = { 0, 0 , width/2, width/2 };
					    int[] y = { 0, height, height, 0};
					    Polygon p = new Polygon(x, y, 4);
					    g2d.fillPolygon(p);
					    
					    g2d.setColor(frozenColor);
					    int[] wx = { width/2, width/2, width, width };
					    int[] wy = { 0, height, height, 0 };
					    Polygon wp = new Polygon(wx, wy, 4);
					    g2d.fillPolygon(wp);
					}  // if two values are different
				}  // if show diff is true and the value is frozen
			} // if date cell is not vacation for a selected nurse
		} // end paint
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// set a pointer in table(current sceduleTable) for future use
			this.scheduleTable = table;
			this.objValue = value;
			IloLegendManager legendManager = _odmApplication.getLegendManager();
			NurseScheduleTableModel tableModel = (NurseScheduleTableModel) table.getModel();
			int colIndex = table.getColumnModel().getColumn(column).getModelIndex();
			// set the value of columnIndex & rowIndex for future use
			this.columnIndex = colIndex;
			this.rowIndex = row;
			// set the color of renderer by default, if need change later
			setBackground(_defaultColor);
			if (colIndex == 0) {
				if (legendManager.isShowingKey()) {
					setBackground(legendManager.getKeyBackground());
				}
			} else {
				// if it is a cell, get the value form the viewModel & table model
				String selectedNurse = _viewModel.getSelectedNurse();
				String day = (String) tableModel.getValueAt(row, 0);
				boolean showDiff = _odmApplication.getComparisonManager()
						.shouldShowDifferences();
				boolean isRefScenario = showDiff && (colIndex % 2 == 0);
				// check whether, it is a vacation date for a selected nurse
				if (isOnVacation(selectedNurse, day, isRefScenario)) {
					setBackground(getDayOffColor());
				}
				// if show feeze is true and selected cell of nurse schedule table is frozen,
				// set the back ground color from legend manager
				boolean showFrozen = _odmApplication.getLegendManager()
						.isShowingFrozen();
				if (showFrozen && tableModel.isCellFrozen(row, colIndex)) {
					setBackground(legendManager.getFrozenColor());
				}
				if (showDiff) {
					int comparisonColumnIndex = (colIndex + (tableModel.isColumnFromRefScenario(colIndex) ? -1 : 1));
					Object comparedValue = tableModel.getValueAt(row,comparisonColumnIndex);
		            if (value==null && comparedValue!=null || value!=null && !value.equals(comparedValue))
						setBackground(_odmApplication.getLegendManager().getDifferentBackground());
				}
			}
			return super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
		}

		private Color getDayOffColor() {
			return _viewModel.getDayOffColor().getColor();
		}

		/**
		 * Looks up the (nurse, day) row of app.VACATIONS in the current or reference scenario. The
		 * result is true only when that row's third value is Boolean.TRUE; a missing table, row or
		 * value gives false.
		 */
		boolean isOnVacation(String nurse, String day, boolean isRefScenario) {
			IloTableContainer tableProvider = _viewModel
					.getTableProvider(isRefScenario);
			if (tableProvider == null) {
				return false;
			}
			IloTable tableReadOnly = tableProvider.getTable("app.VACATIONS");
			if (tableReadOnly != null) {
				IloRow vacationRow = tableReadOnly
						.getRowAtKey(tableReadOnly.makeRowKey(new Serializable[] {
								nurse, day }));
				return ((vacationRow != null) && (Boolean.TRUE
						.equals(vacationRow.getValue(2))));
			}
			return false;
		}
	} //End Render
	/******************End ScheduleCellRenderer*************************/
}
