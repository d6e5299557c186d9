package customView;

import customView.util.DataChangeListener;
import customView.util.DataChangeListenerCollection;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloTableEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;

/**
 * A class listening to the changes in the data. The class provides a set of getters that get
 * the values of several field of a nurse instance. These getters are used by a {@link NurseDataView} to
 * display the values.<br/>
 * Registered listeners are notified every time the data change. To get notified just register
 * a {@link DataChangeListener} by calling {@link #addDataListener(DataChangeListener)}).
 * 
 */
public class NurseData implements IloDataListener {
    /**
     * A label for the undefined state.
     */
    final static String NOT_AVAILABLE = "<NA>";

    // true if the data of the nurse have actually changed
    private boolean dataChanged = false;

    // our nurse view model instance
    private final NurseViewModel viewModel;

    // all the DataChangeListeners registered to us
    private final DataChangeListenerCollection dataChangeListenerCollection;

    /**
     * Creates a new NurseData
     */
    NurseData(NurseViewModel viewModel) {
	this.viewModel = viewModel;
	this.dataChangeListenerCollection = new DataChangeListenerCollection();
    }

    /**
     * The row is looked up by a one-column key holding the selected nurse's name. The result is
     * null when there is no table or no such row.
     */
    private IloRow getNurseRow(boolean fromReferenceScenario) {
	String selectedNurse = viewModel.getSelectedNurse();

	IloTable nurseTable = viewModel.getNurseTable(fromReferenceScenario);
	if (nurseTable == null)
	    return null;

	return nurseTable.getRowAtKey(nurseTable.makeRowKey(new Serializable[] { selectedNurse }));
    }

    /**
     * Returns the seniority.
     * 
     * @return a String containing the seniority of the nurse (as defined by column 1 of the <code>NURSES</code>
     *         table.
     */
    String getSeniority(boolean fromReferenceScenario) {
	IloRow nurseRow = getNurseRow(fromReferenceScenario);

	String result;
	if (nurseRow != null) {
	    // Columns are read by position (1, 2 and 3 in the getters), so reordering the NURSES
	    // columns changes what each getter shows.
	    Serializable value = nurseRow.getValue(1);
	    if (value != null) {
		result = value.toString();
	    } else {
		result = NOT_AVAILABLE;
	    }
	} else {
	    result = NOT_AVAILABLE;
	}
	return result;
    }

    /**
     * Returns the current pay rate.
     * 
     * @return a String containing the pay rate of the nurse (as defined by column 3 of the <code>NURSES</code>
     *         table.
     */
    public String getPayRate(boolean fromReferenceScenario) {
	IloRow nurseRow = getNurseRow(fromReferenceScenario);

	String result;
	if (nurseRow != null) {
	    Serializable value = nurseRow.getValue(3);
	    if (value != null) {
		result = value.toString();
	    } else {
		result = NOT_AVAILABLE;
	    }
	} else {
	    result = NOT_AVAILABLE;
	}
	return result;
    }

    /**
     * Returns the qualification of the nurse.
     * 
     * @return a String containing the qualification of the nurse (as defined by column 2 of the
     *         <code>NURSES</code> table, or <code>NOT_AVAILABLE</code> if unavalaible)
     */
    public String getQualification(boolean fromReferenceScenario) {
	IloRow nurseRow = getNurseRow(fromReferenceScenario);
	if (nurseRow != null) {
	    Serializable value = nurseRow.getValue(2);
	    if (value != null) {
		return value.toString();
	    }
	}
	return NOT_AVAILABLE;
    }

    /**
     * Returns worked hours (as defined by table <code>NURSE_WORK_TIME</code>)
     * 
     * @return a String containing the worked hours (as <i>x</i> h, <i>x</i> being an integer)
     */
    public String getWorkedHours(boolean fromReferenceScenario) {
	String result = NOT_AVAILABLE;
	String selectedNurse = viewModel.getSelectedNurse();

	IloTableContainer tableProvider = viewModel.getTableProvider(fromReferenceScenario);

	// if there is no current scenario, just return
	if (tableProvider == null)
	    return result;

	IloTable workedHoursTable = tableProvider.getTable("app.NURSE_WORK_TIME");
	if (workedHoursTable != null) {
	    IloRow workedHoursRow = workedHoursTable.getRowAtKey(workedHoursTable
		    .makeRowKey(new Serializable[] { selectedNurse }));
	    if (workedHoursRow != null) {
		Serializable value = workedHoursRow.getValue(1);
		if (value != null) {
		    // Integer number formatting rounds half-even and groups digits, so in an English
		    // locale 7.5 gives "8 h" and 1234 gives "1,234 h".
		    result = MessageFormat.format("{0,number,integer} h", value);
		}
	    }
	}
	return result;
    }

    /**
     * Returns the cost (as defined by table <code>COSTS</code>)
     * 
     * @return a String containing the cost (as $ xx <i>xxx</i>.<i>xx</i>, where <i>x</i> are digits)
     */
    public String getCost(boolean fromReferenceScenario) {
	String selectedNurse = viewModel.getSelectedNurse();

	IloTableContainer tableProvider = viewModel.getTableProvider(fromReferenceScenario);

	// if there is no current scenario, just return
	if (tableProvider == null)
	    return NOT_AVAILABLE;

	IloTable costTable = tableProvider.getTable("app.COSTS");
	if (costTable != null) {
	    IloRow costRow = costTable.getRowAtKey(costTable.makeRowKey(new Serializable[] { selectedNurse }));
	    if (costRow != null) {
		Serializable value = costRow.getValue(1);
		if (value != null) {
		    // For example, 1234567.891 gives "1,234,567.89" and 0.5 gives "0.50".
		    // DecimalFormat.format rejects a value that is not a Number with
		    // IllegalArgumentException.
		    DecimalFormat f = new DecimalFormat("###,###,##0.00");
		    return MessageFormat.format("$ {0}", f.format(value));
		}
	    }
	}
	return NOT_AVAILABLE;
    }

    /**
     * Returns the name of the current nurse
     * 
     * @return a String containing the name of the nurse, or <code>NOT_AVAILABLE</code> if none is selected
     */
    public String getName() {
	String nurse = viewModel.getSelectedNurse();
	return (nurse == null) ? NOT_AVAILABLE : nurse;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Data Listener Methods
    // /////////////////////////////////////////////////////////////////////////////

    // reset the dataChanged flag
    public void notificationStart() {
	// The flag spans one notification batch, so listeners are told at most once per batch however
	// many events arrive.
	dataChanged = false;
    }

    // % Nurse fields have possibly changed
    public void valueChanged(IloValueChangeEvent evt) {
	if (isNurseTableEvent(evt)) {
	    // Only NURSES value edits set the flag. Value edits in NURSE_WORK_TIME or COSTS do not,
	    // and of those two only a whole-table change to NURSE_WORK_TIME sets it.
	    dataChanged = true;
	}
    }

    // % Added rows are ignored.
    public void rowAdded(IloAddRowEvent evt) {
    }

    // % Removed rows are ignored.
    public void rowRemoved(IloDeleteRowEvent evt) {
    }

    // % Nurse table or work time table has changed as a whole, perhaps the
    // % current Nurse has been changed.
    public void tableChanged(IloTableChangeEvent evt) {
	if (isNurseTableEvent(evt)) {
	    dataChanged = true;
	}
	if (isWorkHoursEvent(evt)) {
	    dataChanged = true;
	}
    }

    // % The data we are interested in have changed, notify the
    // % listeners.
    public void notificationEnd() {
	if (dataChanged) {
	    fireDataChanged();
	}
    }

    /**
     * This is public, so callers can force a refresh outside a notification batch.
     */
    public void fireDataChanged() {
	dataChangeListenerCollection.dataChanged();
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Other Methods
    // /////////////////////////////////////////////////////////////////////////////
    private boolean isNurseTableEvent(IloTableEvent event) {
	// The table id must match exactly, including the "app." prefix.
	return "app.NURSES".equals(event.getTable());
    }

    private boolean isWorkHoursEvent(IloTableChangeEvent evt) {
	return "app.NURSE_WORK_TIME".equals(evt.getTable());
    }

    public void addDataListener(DataChangeListener listener) {
	dataChangeListenerCollection.add(listener);
    }
}
