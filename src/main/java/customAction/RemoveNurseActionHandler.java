package customAction;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.studio.actions.IloActionHandler;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.tasksvc.IloProgressMonitor;
import ilog.odm.tasksvc.IloTask;
import ilog.odm.tasksvc.IloTaskService;
import ilog.odm.viewconfig.IloActionDescription;

import java.util.Set;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A sample action that removes a number of nurses from the scenario.
 */
public class RemoveNurseActionHandler extends IloActionHandler {

	/**
	 * Creates a new RemoveNurseActionHandler.
	 * @param application
	 * @param actionDescription
	 */
	public RemoveNurseActionHandler(IloODMApplication application,
			IloActionDescription actionDescription) {
		super(application, actionDescription);
	}

	/**
	 * Register the mapping of this action class to its user interface.
	 * @param mapper  The input mapper
	 */
	@Override
	public void registerMappings(IloMessageMapper mapper) {
		// The second argument of each call names a method of this class, so renaming
		// removeNurseEnabled or removeNurseAction means changing these strings too.
		mapper.registerActionStateMethod("removeNurseAction", "removeNurseEnabled");
		mapper.registerActionMethod("removeNurseAction", "removeNurseAction");
	}

	
	/**
	 * Returns the names of the settings files of this action:
	 * <code>removeNurseAction.xml</code> and <code>removeNurseInsertion.xml</code>.
	 */
	@Override
	public String[] getSettingsFiles() {
		return new String[] {"removeNurseAction.xml", "removeNurseInsertion.xml"};
	}

	/**
	 * Returns the name of the resource bundle of this action,
	 * <code>removeNurse</code>.
	 */
	@Override
	public String[] getResourceFiles() {
		return new String[] {"removeNurse"};
	}

	/**
	 * Updates the state of the menu/toolbar item. The menu/toolbar item will be enabled only if a current
	 * scenario exists.
	 * 
	 * @see #getODMApplication()
	 */
	public boolean removeNurseEnabled(Action action) {
		IloScenarioLink currentScenario = getODMApplication().getScenarioSelectionInteractor()
				.getCurrentScenario();
		action.setEnabled(currentScenario != null);
		// The enabled state goes on the action itself, and the method returns true whether or not
		// a scenario exists.
		return true;
	}

	/**
	 * Brings up a dialog letting the user select a set of nurses, then removes
	 * the rows of these nurses from the scenario tables in a background task.
	 */
	public void removeNurseAction() {
		// nurse selection
		final Set<String> names = selectNurses();
		// remove them !
		((IloTaskService) getODMApplication().getService(IloTaskService.class)).submit(
				new IloTask("Removing Nurses") {
					/**
					 * Collects the rows to delete and registers them as one
					 * cancellable edit.
					 */
					public void run(IloProgressMonitor monitor) {
						// collected delete events
						IloCompositeEvent events = null;
						// the work itself
						monitor.begin(10);
						// remove all entries from table "NURSES"
						monitor.setMessage("Collecting rows from table NURSES");
						// events stays null until the first matching row. Each call receives the
						// composite built so far and may return it extended.
						events = removeFromTable(events, "app.NURSES", "NAME", names);
						monitor.worked(1);

						// Remove all entries from table "VACATIONS"
						monitor.setMessage("Collecting rows from table VACATIONS");
						events = removeFromTable(events, "app.VACATIONS", "NURSE", names);
						monitor.worked(1);

						// Remove all entries from table "NURSE_SKILLS"
						monitor.setMessage("Collecting rows from table NURSE_SKILLS");
						events = removeFromTable(events, "app.NURSE_SKILLS", "NURSE", names);
						monitor.worked(1);

						// Remove all entries from table "REQUIRED_ASSIGNMENTS"
						monitor.setMessage("Collecting rows from table REQUIRED_ASSIGNMENTS");
						events = removeFromTable(events, "app.REQUIRED_ASSIGNMENTS", "NURSE", names);
						monitor.worked(1);

						// Remove all entries from table "NURSE_ASSOCIATIONS"
						monitor.setMessage("Collecting rows from table NURSE_ASSOCIATIONS");
						// check NURSE1 and NURSE2 columns in one scan, so that each row is deleted
						// once and at its index in the table as the earlier deletions leave it
						events = removeFromTable(events, "app.NURSE_ASSOCIATIONS", "NURSE1", names, "NURSE2");
						monitor.worked(2);

						// Remove all entries from table "NURSE_INCOMPATIBILITIES"
						monitor.setMessage("Collecting rows from table NURSE_INCOMPATIBILITIES");
						// check NURSE1 and NURSE2 columns in one scan
						events = removeFromTable(events, "app.NURSE_INCOMPATIBILITIES", "NURSE1",
								names, "NURSE2");
						monitor.worked(2);

						// Remove all entries from table "SHIFTS_OFF"
						monitor.setMessage("Collecting rows from table SHIFTS_OFF");
						events = removeFromTable(events, "app.SHIFTS_OFF", "nurse", names);
						monitor.worked(1);
						// The nine units worked above plus the one below add up to the 10 units
						// passed to begin.
						final IloSelectionDescription selection = IloSelectionDescription.NoSelection();
						// An empty name set, such as after a cancel, matches no row, so no edit is
						// registered. The message below still appears, reporting 0.
						if (events != null) {
							// All delete events from every table go in as one edit, labelled with
							// the action text.
							monitor.setMessage("Removing rows from tables");
							// some rows were found, register the composite event
							getODMApplication().getEditFactory().registerCancellableEdit(events,
									selection, selection,
									getODMApplication().getResourceProvider().getFormattedString("action.removeNurse.text", null));
							monitor.worked(1);
						}
						monitor.done();
						// we are done, inform user of success
						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								// run executes on the task service's thread, so the message box is
								// handed to the Swing event thread.
								JOptionPane.showMessageDialog(null,
										getODMApplication().getResourceProvider().getFormattedString("action.removeNurse.done",
												new Object[] {Integer.valueOf(names.size())})
								);
							}

						});
					}
				}
		);
	}
	
	/**
	 * Selects the nurses who will be removed
	 * 
	 * @return the set of nurses to remove (or empty set if the action is cancelled)
	 */
	private Set<String> selectNurses() {
		// A new dialog is built for every invocation and filled from the current scenario.
		NurseChooserDialog dialog = new NurseChooserDialog(getODMApplication().getResourceProvider());
		dialog.setTableContainer(getODMApplication().getCurrentScenario());
		// show dialog modally
		dialog.showDialog(null, getODMApplication().getCurrentScenario());
		// return selection
		return dialog.getSelectedNurses();
	}

	/**
	 * Collects delete events for a set of rows of table tableId. The test that determines which rows
	 * will be removed works as follows:
	 * <pre>
	 *   if (rowValueFor(fieldId) in nurses) then
	 *       remove the row
	 *   else
	 *       keep the row
	 *   end if
	 * </pre>
	 * @param events     The composite event collected so far, or null
	 * @param tableId    The table to be reduced
	 * @param fieldId    The field used for row evaluation
	 * @param nurses     The set of forbidden values for fieldId.
	 * @param otherFieldIds Further fields evaluated the same way on the same row
	 * @return the composite event with the added delete events, or null if none was collected
	 */
	private IloCompositeEvent removeFromTable(IloCompositeEvent events, String tableId,
			String fieldId, Set<String> nurses, String... otherFieldIds) {
		// fieldId corresponds to a nurse name
		// we have to remove the rows for which nurses.contains(row["fieldId"])
		// find the table
		IloTableContainer container = getODMApplication().getCurrentScenario();
		IloTable table = container.getTable(tableId);
		// remove each row whose value is found in nurses
		int removed = 0;
		// Each delete event carries the row's index as it will be once the earlier deletions in
		// this call have been applied. For example, with matches at original rows 1 and 3, the
		// events carry indexes 1 and 2 (3 - 1).
		int rowidx = 0;
		for (IloRow row : table.getRows()) {
			// A row matches only when its cell text equals one of the chosen names exactly.
			boolean matches = nurses.contains(row.getStringValue(fieldId));
			for (String otherFieldId : otherFieldIds)
				matches = matches || nurses.contains(row.getStringValue(otherFieldId));
			if (matches) {
				if (events == null) events = new IloCompositeEvent(
						this);
				events.addEvent(new IloDeleteRowEvent(this, tableId, table.getTableSchema(), row,
						rowidx - removed));
				// increase removed and rowidx counters
				++removed;
				++rowidx;
			} else {
				// increase rowidx counter
				++rowidx;
			}
		}
		// null here means that neither this call nor any earlier one found a row to delete.
		return events;
	}
}
