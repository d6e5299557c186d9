/*
 * Keeps the state behind the nurse view: the selected nurse, the nurse last selected in each
 * scenario, and the legend color for days off. It owns the schedule table model and the nurse
 * data, and both are registered in one listener collection, so a single data event reaches both.
 * Nurse and vacation lookups go through getTableProvider, which picks the current or the reference
 * scenario.
 */
package customView;

import customView.util.DataListenerCollection;
import customView.util.LegendColor;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloScenario;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.studio.views.IloODMApplication;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class NurseViewModel {

	private final IloODMApplication odmApplication;
	private final DataListenerCollection dataListenerCollection;
	private final NurseScheduleTableModel schedule;
	private final NurseData nurseData;
	
	private final LegendColor dayOffColor;
	private String selectedNurse; // The currently selected nurse

	// the nurse selected in each scenario
	private final HashMap<IloScenario,String> nurseSelectedByScenario = new HashMap<IloScenario,String>();
	
	NurseViewModel(IloODMApplication odmApplication) {
		this.odmApplication = odmApplication;
		this.dataListenerCollection = new DataListenerCollection();
		schedule = new NurseScheduleTableModel(this);
		nurseData = new NurseData(this);
		// Both receivers are registered here, so the listener returned by getDataListener passes
		// each data event to the schedule and the nurse data together.
		dataListenerCollection.add(schedule);
		dataListenerCollection.add(nurseData);
		// Days off start as cyan; LegendColor holds the value, so it can later be changed without
		// replacing this field.
		dayOffColor = new LegendColor(Color.CYAN);
	}

	public DataListenerCollection getDataListener(){
		return dataListenerCollection;
	}
	
	public String getSelectedNurse() {
		return selectedNurse;
	}
	
	public void selectNurse(String nurseName) {
		// Acts only on a real change, with null counted as a value: selecting "A" twice fires
		// events once, and going from "A" to null fires again.
		if ((nurseName == null && selectedNurse != null)
				|| (nurseName != null && !nurseName.equals(selectedNurse))) {
			selectedNurse = nurseName;
			schedule.fireTableDataChanged();
			nurseData.fireDataChanged();
			// change the hashmap, keep the nurse selected per scenario
			IloScenario scenario = getODMApplication().getCurrentScenario();
			// The key is the current scenario at the moment of selection, and may be null; HashMap
			// accepts a null key.
			nurseSelectedByScenario.put(scenario, nurseName);
		}
	}
	
	public IloODMApplication getODMApplication(){
		return odmApplication;
	}
	
	public boolean isNurseListEmpty(){
		// Reports empty when there is no current scenario, no nurses table, or a table with no
		// rows.
		IloTable nurses = getNurseTable(false);
		if (nurses != null && nurses.getRows().size() > 0)
			return false;
		return true;
	}

	public IloTable getNurseTable(boolean isReferenceScenario){
		IloTableContainer tableProvider = getTableProvider(isReferenceScenario);
		if (tableProvider == null) {
			return null;
		}
		return tableProvider.getTable( "app.NURSES" );
	}
	
	public String[] getNurseList() {
		IloTableContainer tableProvider = getODMApplication().getCurrentScenario();
		if (tableProvider == null) {
			return new String[0];
		}
		IloTable nurses = tableProvider.getTable("app.NURSES");
		if (nurses != null && nurses.getRows().size() > 0) {
			String[] nurseNames = new String[nurses.getRows().size()];
			int i = 0;
			for (Iterator<IloRow> iter = nurses.getRows().iterator(); iter
			.hasNext();) {
				IloRow row = iter.next();
				// The nurse name is read from column 0; rows whose name is null are skipped, so i
				// can end below the row count.
				String nurseName = row.getStringValue(0);
				if (nurseName!=null) {
					nurseNames[i++] = row.getStringValue(0);
				}
				
			}
			// cut the possible virtual null nurses  from the list
			if (nurseNames.length != i) {
				String[] smallArray = new String[i];
				System.arraycopy(nurseNames, 0, smallArray, 0, i);
				nurseNames = smallArray;
			} // trim the nursenames array for virtual null nurses if they exists
			Arrays.sort(nurseNames);
			return nurseNames;
		}
		return new String[0];
	}
	
	String getNurseSelectedByScenario(IloScenario scenario) {
		return nurseSelectedByScenario.get(scenario);
	}
	
	public NurseScheduleTableModel getUpdatedSchedule(){
		// Refreshes the shifts before returning, so callers receive the same model instance with
		// current data.
		schedule.updateShifts();
		return schedule;
	}
	
	public NurseData getNurseData(){
		return nurseData;
	}
	
	public LegendColor getDayOffColor(){return dayOffColor;}
	
	public IloTableContainer getTableProvider(boolean isReferenceScenario) {
		// False gives the current scenario, true gives the comparison manager's reference
		// scenario; either one may be null.
		if (!isReferenceScenario) {
			return odmApplication.getCurrentScenario();
		} else {
			return odmApplication.getComparisonManager().getReferenceScenario();
		}
	}
	
	public boolean shouldShowDifferences() {
		return odmApplication.getComparisonManager().shouldShowDifferences();
	}
}
