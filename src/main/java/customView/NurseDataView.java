package customView;

import customView.util.DataChangeListener;

import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.IloODMApplication;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;

// we provide data to the nurse display

/**
 * A view that updates the display of the fields of a nurse.
 * 
 */
public class NurseDataView {

    // the nursePanel that contains all the display of the information from the data
    private final NursePanel nurseViewPanel;
    // the data that feed the panel
    private NurseData nurseData;
    // manages comparisons display
    private final IloComparisonManager comparisonManager;
    // the default color for a field
    private final Color defaultColor;
    // the legend manager provides the difference color value
    private final IloLegendManager legendManager;

    private final DataChangeListener nurseDataChangeListener;

    NurseDataView(NursePanel nursePanel, IloODMApplication application) {
	nurseDataChangeListener = new NurseDataChangeListener();
	this.nurseViewPanel = nursePanel;
	comparisonManager = application.getComparisonManager();
	legendManager = application.getLegendManager();
	// The name label's initial background is captured before any difference colouring, and fields
	// reset to it when values agree.
	defaultColor = nurseViewPanel.getNameValueLabel().getBackground();

    }

    /**
     * Sets the model for this view
     * 
     * @param data
     */
    void setModel(NurseData data) {
	nurseData = data;
	nurseData.addDataListener(nurseDataChangeListener);
	updateLabels();
    }

    // updates the labels by using the data
    // called by the DataListener
    private void updateLabels() {
	// In comparison mode every getter runs twice, once for the current scenario and once for the
	// reference scenario.
	if (comparisonManager.shouldShowDifferences()) {
	    updateLabel(nurseViewPanel.getNameValueLabel(), nurseData.getName(), defaultColor);
	    updateField(nurseViewPanel.getQualificationField(), nurseData.getQualification(false),
		    nurseData.getQualification(true));
	    updateField(nurseViewPanel.getSeniorityField(), nurseData.getSeniority(false), nurseData.getSeniority(true));
	    updateField(nurseViewPanel.getPayRateField(), nurseData.getPayRate(false), nurseData.getPayRate(true));
	    updateField(nurseViewPanel.getWorkedHoursField(), nurseData.getWorkedHours(false),
		    nurseData.getWorkedHours(true));
	    updateField(nurseViewPanel.getCostField(), nurseData.getCost(false), nurseData.getCost(true));
	} else {
	    updateLabel(nurseViewPanel.getNameValueLabel(), nurseData.getName(), defaultColor);
	    updateField(nurseViewPanel.getQualificationField(), nurseData.getQualification(false), defaultColor);
	    updateField(nurseViewPanel.getSeniorityField(), nurseData.getSeniority(false), defaultColor);
	    updateField(nurseViewPanel.getPayRateField(), nurseData.getPayRate(false), defaultColor);
	    updateField(nurseViewPanel.getWorkedHoursField(), nurseData.getWorkedHours(false), defaultColor);
	    updateField(nurseViewPanel.getCostField(), nurseData.getCost(false), defaultColor);
	}
    }

    private void updateLabel(JLabel label, String content, Color bg) {
	label.setBackground(bg);
	label.setText(content);
    }

    private void updateField(JTextField field, String text, Color bg) {
	field.setBackground(bg);
	field.setText(text);
    }

    // shows the value, followed by the reference value in parentheses when they differ
    private void updateField(JTextField field, String text, String refText) {
	// The NurseData getters return NOT_AVAILABLE rather than null, so text is non-null when called
	// from updateLabels.
	if ((text == null && refText == null) || text.equals(refText)) {
	    updateField(field, text, defaultColor);
	} else {
	    // For example, a current "12" against a reference "10" shows "12( 10 )" on the legend's
	    // difference background.
	    String newText = "";
	    if (text != null) {
		newText += text;
	    }
	    newText += "( ";
	    if (refText != null) {
		newText += refText;
	    } else {
		newText += " ";
	    }
	    newText += " )";
	    updateField(field, newText, legendManager.getDifferentBackground());
	}
    }

    /**
     * @return The DataChangeListener to update the content of this panel
     * @see DataChangeListener
     */
    public DataChangeListener getComparisonDisplayListener() {
	// This is the same instance that setModel registers with the NurseData.
	return nurseDataChangeListener;
    }

    /**
     * Inner class implementing DataChangeListener, updating the labels
     * 
     */
    private class NurseDataChangeListener implements DataChangeListener {

	public void dataChanged() {
	    updateLabels();
	}
    }
}
