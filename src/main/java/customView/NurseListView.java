package customView;

import customView.util.SilentComboBoxModel;

import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloTableEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This class displays the list of nurses in a combo box and
 * selects the chosen nurse in the view model.
 * 
 * It listens to data updates and populates the nurse list
 * accordingly.
 * 
 */
public class NurseListView {
    // the list
    private JComboBox combox;
    private final NurseViewModel nurseViewModel;
    // the single listener shared by data and popup events
    private NurseListListener nurseListListener;

    public NurseListView(NurseViewModel viewModel) {
	nurseViewModel = viewModel;
    }

    /**
     * Initializes the display list with the given
     * ComboBox. It populates its menu list
     * and hooks itself to receive updates from
     * the popup menu, so that selections can be
     * processed.
     * @param listCB
     */
    public void initNameListView(JComboBox listCB) {
	combox = listCB;
	// updateNurseList casts the model to SilentComboBoxModel, so the combo box must keep this
	// model.
	listCB.setModel(new SilentComboBoxModel());
	listCB.addPopupMenuListener(getNurseListListener());
	listCB.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent e) {
		// The selection is null when the box is empty, and it is passed on as it is.
		nurseViewModel.selectNurse((String)combox.getSelectedItem());
		
	    }
	    
	});
    }

    /**
     * @return the listener for data updates and popup menu events
     */
    public NurseListListener getNurseListListener() {
	// All calls return the same instance, so data and popup events share its update flags.
	if (nurseListListener == null) {
	    nurseListListener = new NurseListListener();
	}
	return nurseListListener;
    }

    void updateNurseListState() {
	// This only toggles the enabled state. The items are refilled later, when the popup opens.
	updateNurseList(true);
    }

    void updateNurseListContent() {
	updateNurseList(false);
    }

    private void updateNurseList(boolean stateOnly) {
	// The previous item is captured before removeAllItems. On this non-editable box,
	// setSelectedItem ignores a name that is no longer in the list.
	Object selectedItem = combox.getSelectedItem();
	if (nurseViewModel.isNurseListEmpty()) {
	    if (!stateOnly) {
		combox.removeAllItems();
	    }
	    combox.setEnabled(false);
	    // the following line is needed because we may call this
	    // method during a table change. If we don't do the following,
	    // the box may stay enabled after a table.removeAll() operation.
	    combox.repaint();
	} else {
	    combox.setEnabled(true);
	    // the following line is needed because we may call this
	    // method during a table change. If we don't do the following,
	    // the box may stay enabled after a table.removeAll() operation.
	    
	    combox.repaint();
	    // add the entires
	    if (!stateOnly) {
		SilentComboBoxModel model = (SilentComboBoxModel) combox.getModel();
		// The model is kept silent while it is emptied and refilled, then unmuted before the old
		// selection is restored.
		model.setSilent(true);
		combox.removeAllItems();
		String[] nurseNames = nurseViewModel.getNurseList();
		for (int j = 0; j < nurseNames.length; j++) {
		    combox.addItem(nurseNames[j]);
		}
		model.setSilent(false);
		// select the previous item
		combox.setSelectedItem(selectedItem);
	    }
	}
    }
    
    /**
     * The class that listens to data updates and populates the nurse list
     * accordingly (or at least figures out if the list needs updating).
     * As a matter of fact, to avoid glitches when updating the list,
     * the listener sets a flag, only the list's state is updated at the end
     * of the sequence of events, and the list is filled when its popup
     * is about to be shown.
     * This way, the list is filled only once, for a set of updates.
     * See notificationEnd() and popupMenuWillBecomeVisible() in this class
     * for more details.
     * 
     */
    class NurseListListener implements IloDataListener, PopupMenuListener {

	// flags that indicate if the list's content and state need to be updated
	private boolean needUpdateNurseListContent = false;
	/**
	 * needUpdateNurseListContent is set only in notificationEnd, after the state has been
	 * refreshed.
	 */
	private boolean needUpdateNurseListState = false;

	// checks if table evt is the Nurse table
	private boolean isNurseTable(IloTableEvent evt) {
	    return "app.NURSES".equals(evt.getTable());
	}

	// % Notifies the value change event.
	public void valueChanged(IloValueChangeEvent evt) {
	    // Only edits whose column range starts at column 0 count, so edits to other NURSES columns
	    // leave the list alone.
	    if (isNurseTable(evt) && evt.getMinCol() == 0) {
		needUpdateNurseListState = true;
	    }
	}

	public void rowAdded(IloAddRowEvent evt) {
	    if (isNurseTable(evt)) {
		needUpdateNurseListState = true;
	    }
	}

	public void rowRemoved(IloDeleteRowEvent evt) {
	    if (isNurseTable(evt)) {
		needUpdateNurseListState = true;
	    }
	}

	public void tableChanged(IloTableChangeEvent evt) {
	    if (isNurseTable(evt)) {
		needUpdateNurseListState = true;
	    }
	}

	public void notificationStart() {
	}

	// if a relevant update has occured, update the list's state
	// and mark its content for update
	public void notificationEnd() {
	    // The state is updated once per batch. The costlier refill waits for the popup, so a
	    // closed box may show stale names until it is opened.
	    if (needUpdateNurseListState) {
		updateNurseListState();
		needUpdateNurseListContent = true;
		needUpdateNurseListState = false;
	    }
	}

	// if the content of the nurse table has changed,
	// update the list content
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	    if (needUpdateNurseListContent) {
		updateNurseListContent();
		needUpdateNurseListContent = false;
	    }
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

    }
}
