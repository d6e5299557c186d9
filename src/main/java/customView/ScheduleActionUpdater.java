package customView;

import ilog.odm.studio.views.IloODMApplication;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to both row and column selection, so a change of selected cells in either direction asks
 * the application to update its actions.
 */
public class ScheduleActionUpdater implements ListSelectionListener{
	private final IloODMApplication _application;

	/**
	 * Registers this listener on the row and column selection of the table.
	 * @param application
	 * @param scheduleTable
	 */
	ScheduleActionUpdater(IloODMApplication application, JTable scheduleTable) {
		_application = application;
		scheduleTable.getSelectionModel().addListSelectionListener(this);
		scheduleTable.getColumnModel().getSelectionModel().addListSelectionListener(this);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		_application.updateActions();
	}
}
