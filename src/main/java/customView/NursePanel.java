/*
 * Builds a read-only Swing view of one nurse: a selector strip at the top, a bordered detail
 * column on the right, and a schedule table with a day-off legend filling the rest. Each
 * sub-component comes from a lazy getter that builds it on the first call and returns the cached
 * instance after that. The constructor forces the whole tree into existence by asking for the
 * north and center panels. Callers fill the view through the public getters for the combo box, the
 * table, the name label and the text fields. Panels with a null layout place children by explicit
 * pixel bounds, so they set a preferred size for the enclosing BorderLayout.
 */
package customView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**
 * Holds layout only: no listeners or models are attached here, so selection handling and data
 * loading are left to the code that holds the panel.
 */
public class NursePanel extends JPanel {

	/**
	 * Fixed serialization version, since JPanel is Serializable.
	 */
	private static final long serialVersionUID = 1232433069066057702L;
	private JPanel _northPanel = null;
	private JLabel _nurseLb = null;
	/**
	 * Raw JComboBox, created empty; items are added by callers through getNurseListCB.
	 */
	private JComboBox _nurseListCB = null;
	
	/**
	 * nurseDataPanel holds the detail rows. Below it, scheduleTitlePanel is the title strip and
	 * schedulePanel is the bordered container that holds it.
	 */
	private JPanel nurseDataPanel = null;
	private JLabel seniorityLabel = null;
	private JLabel payRateLabel = null;
	private JLabel workedHoursLabel = null;
	private JPanel scheduleTitlePanel = null;
	private JLabel scheduleLabel = null;
	private JScrollPane scheduleScrollPane = null;
	private JTable scheduleTable = null;
	private JPanel centerPanel = null;
	private JPanel schedulePanel = null;
	private JPanel scheduleTablePannel = null;
	private JPanel sPannel = null;
	private JPanel ePanel = null;
	private JPanel wPanel = null;
	private JLabel nameValueLabel = null;
	private JLabel qualificationLabel = null;
	private JLabel totalCostLabel = null;
	private JLabel dayOffLabel = null;
	private JPanel dayOffLegendColorPanel = null;
	private JTextField qualificationField = null;
	private JTextField seniorityField = null;
	private JTextField payRateField = null;
	private JTextField workedHoursField = null;
	/**
	 * The five detail fields only display values; each is created non-editable and right-aligned
	 * so values line up at the right edge of the column.
	 */
	private JTextField costField = null;
	
	
	
	public NursePanel() {
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Only two regions are used: NORTH for the selector strip and CENTER for everything else,
		// which takes the remaining space.
		this.setLayout(new BorderLayout());
		// This size holds only while nothing lays the panel out; once it is added to a container
		// with a layout manager, that manager sets the bounds instead.
		this.setSize(652, 499);
		this.setBackground(SystemColor.window);
		// These two calls build the entire component tree. That is why plain getters such as
		// getCostField and getNameValueLabel return non-null after construction, even though they
		// build nothing themselves.
		this.add(get_northPanel(), BorderLayout.NORTH);
		this.add(getCenterPanel(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes _northPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel get_northPanel() {
		if (_northPanel == null) {
			_nurseLb = new JLabel();
			// The label spans x 30 to 91 and the combo box starts at x 90, so the two sit side by
			// side on the same 16-pixel row.
			_nurseLb.setBounds(new Rectangle(30, 30, 61, 16));
			_nurseLb.setFont(new Font("Arial", Font.BOLD, 12));
			_nurseLb.setText("Nurse :");
			_northPanel = new JPanel();
			// With a null layout the panel takes no size from its children; the preferred height
			// of 75 is what BorderLayout gives the NORTH strip, leaving room for the row at y 30.
			_northPanel.setLayout(null);
			_northPanel.setPreferredSize(new Dimension(100, 75));
			_northPanel.setBackground(SystemColor.window);
			_northPanel.add(_nurseLb, null);
			_northPanel.add(getNurseListCB(), null);
		}
		return _northPanel;
	}

	/**
	 * This method initializes _nurseListCB	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	public JComboBox getNurseListCB() {
		// Public and lazy, so the north panel and any caller share the single instance created on
		// the first call.
		if (_nurseListCB == null) {
			_nurseListCB = new JComboBox();
			_nurseListCB.setBounds(new Rectangle(90, 30, 151, 16));
			_nurseListCB.setBackground(Color.white);
		}
		return _nurseListCB;
	}

	/**
	 * This method initializes nurseDataPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getNurseData() {
		// Rows are stacked 30 pixels apart: the name at y 15, then rows at 60, 90, 120, 150 and
		// 180, with captions at x 15 and value fields at x 105.
		if (nurseDataPanel == null) {
			totalCostLabel = new JLabel();
			totalCostLabel.setBounds(new Rectangle(15, 180, 91, 16));
			totalCostLabel.setText("Total Cost");
			totalCostLabel.setFont(new Font("Default", Font.PLAIN, 12));
			qualificationLabel = new JLabel();
			qualificationLabel.setBounds(new Rectangle(15, 60, 76, 16));
			qualificationLabel.setText("Qualification");
			qualificationLabel.setFont(new Font("Default", Font.PLAIN, 12));
			nameValueLabel = new JLabel();
			nameValueLabel.setBounds(new Rectangle(15, 15, 181, 16));
			nameValueLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			nameValueLabel.setText(" ");
			nameValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
			nameValueLabel.setFont(new Font("Default", Font.BOLD, 12));
			workedHoursLabel = new JLabel();
			workedHoursLabel.setBounds(new Rectangle(15, 150, 93, 16));
			workedHoursLabel.setText("Worked hours :");
			workedHoursLabel.setFont(new Font("Default", Font.PLAIN, 12));
			payRateLabel = new JLabel();
			payRateLabel.setBounds(new Rectangle(15, 120, 55, 16));
			payRateLabel.setText("Pay Rate :");
			payRateLabel.setFont(new Font("Default", Font.PLAIN, 12));
			seniorityLabel = new JLabel();
			seniorityLabel.setBounds(new Rectangle(15, 90, 53, 16));
			seniorityLabel.setText("Seniority :");
			seniorityLabel.setFont(new Font("Default", Font.PLAIN, 12));
			nurseDataPanel = new JPanel();
			nurseDataPanel.setLayout(null);
			nurseDataPanel.setBackground(SystemColor.window);
			nurseDataPanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			// In the EAST slot BorderLayout uses only the preferred width, 225, and stretches the
			// height to match the center. The widest field ends at x 212 (105 plus 107), so every
			// field fits inside that width.
			nurseDataPanel.setPreferredSize(new Dimension(225, 50));
			nurseDataPanel.add(seniorityLabel, null);
			nurseDataPanel.add(payRateLabel, null);
			nurseDataPanel.add(workedHoursLabel, null);
			nurseDataPanel.add(nameValueLabel, null);
			nurseDataPanel.add(qualificationLabel, null);
			nurseDataPanel.add(totalCostLabel, null);
			// getQualificationField is public and lazy, while the other four fields come from
			// private build methods and are exposed by plain getters that only return the field.
			// Those getters return null if called before this method has run.
			nurseDataPanel.add(getQualificationField(), null);
			nurseDataPanel.add(buildSeniorityField(), null);
			nurseDataPanel.add(buildPayRateField(), null);
			nurseDataPanel.add(buildWorkedHoursField(), null);
			nurseDataPanel.add(buildCostField(), null);
		}
		return nurseDataPanel;
	}

	/**
	 * This method initializes scheduleTitlePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getScheduleTitlePanel() {
		if (scheduleTitlePanel == null) {
			scheduleLabel = new JLabel();
			scheduleLabel.setBounds(new Rectangle(30, 15, 151, 16));
			scheduleLabel.setFont(new Font("Arial", Font.BOLD, 14));
			scheduleLabel.setText("Schedule :");
			scheduleTitlePanel = new JPanel();
			scheduleTitlePanel.setLayout(null);
			scheduleTitlePanel.setBackground(SystemColor.window);
			// Only the height of 60 matters in the NORTH slot of schedulePanel; the width is
			// stretched.
			scheduleTitlePanel.setPreferredSize(new Dimension(100, 60));
			scheduleTitlePanel.add(scheduleLabel, null);
		}
		return scheduleTitlePanel;
	}

	/**
	 * This method initializes scheduleScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScheduleScrollPane() {
		if (scheduleScrollPane == null) {
			scheduleScrollPane = new JScrollPane();
			scheduleScrollPane.setViewportView(getScheduleTable());
			// Colouring the viewport, not just the table, makes the empty area below the last row
			// match the window background.
			scheduleScrollPane.getViewport().setBackground(SystemColor.window);
		}
		return scheduleScrollPane;
	}

	/**
	 * This method initializes scheduleTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	public JTable getScheduleTable() {
		if (scheduleTable == null) {
			// No model is set here; rows and columns come from whatever model a caller installs
			// through getScheduleTable.
			scheduleTable = new JTable();
			// Columns are rescaled together to fit the visible width whenever the viewport is
			// resized.
			scheduleTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			// With cell selection on, the single-interval mode applies to both the row and column
			// selection models, so a selection is one rectangular block of contiguous cells.
			scheduleTable.setCellSelectionEnabled(true);
			scheduleTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		}
		return scheduleTable;
	}

	/**
	 * This method initializes centerPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel();
			centerPanel.setLayout(new BorderLayout());
			// In the enclosing CENTER slot this preferred size gives way to the space left after
			// NORTH; it mainly affects the packed size.
			centerPanel.setPreferredSize(new Dimension(100, 300));
			// Details go EAST and the schedule goes CENTER, so widening the window widens only the
			// schedule.
			centerPanel.add(getNurseData(), BorderLayout.EAST);
			centerPanel.add(getSchedulePanel(), BorderLayout.CENTER);
		}
		return centerPanel;
	}

	/**
	 * This method initializes schedulePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSchedulePanel() {
		if (schedulePanel == null) {
			schedulePanel = new JPanel();
			schedulePanel.setLayout(new BorderLayout());
			schedulePanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			schedulePanel.add(getScheduleTitlePanel(), BorderLayout.NORTH);
			schedulePanel.add(getScheduleTablePannel(), BorderLayout.CENTER);
		}
		return schedulePanel;
	}

	/**
	 * This method initializes scheduleTablePannel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getScheduleTablePannel() {
		if (scheduleTablePannel == null) {
			scheduleTablePannel = new JPanel();
			scheduleTablePannel.setLayout(new BorderLayout());
			scheduleTablePannel.setBackground(SystemColor.window);
			// The scroll pane takes the center, and the legend below plus the empty east and west
			// panels frame it.
			scheduleTablePannel.add(getScheduleScrollPane(), BorderLayout.CENTER);
			scheduleTablePannel.add(getSouthPanel(), BorderLayout.SOUTH);
			scheduleTablePannel.add(getEastPanel(), BorderLayout.EAST);
			scheduleTablePannel.add(getWestPanel(), BorderLayout.WEST);
		}
		return scheduleTablePannel;
	}

	/**
	 * This method initializes sPannel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSouthPanel() {
		// sPannel goes in the SOUTH slot of the table panel and carries the day-off legend.
		if (sPannel == null) {
			dayOffLabel = new JLabel();
			dayOffLabel.setBounds(new Rectangle(60, 15, 68, 16));
			dayOffLabel.setText("Day Off");
			dayOffLabel.setFont(new Font("Default", Font.PLAIN, 12));
			sPannel = new JPanel();
			sPannel.setLayout(null);
			sPannel.setBackground(SystemColor.window);
			// A width of 1 has no effect because BorderLayout stretches SOUTH across the full
			// width; the height of 50 leaves room for the legend row at y 15.
			sPannel.setPreferredSize(new Dimension(1, 50));
			sPannel.add(dayOffLabel, null);
			sPannel.add(getDayOffLegendColorPanel(), null);
		}
		return sPannel;
	}

	/**
	 * This method initializes ePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getEastPanel() {
		if (ePanel == null) {
			// Empty panel with the default FlowLayout, whose preferred width comes only from its
			// horizontal gaps, giving a thin margin beside the table.
			ePanel = new JPanel();
			ePanel.setBackground(SystemColor.window);
		}
		return ePanel;
	}

	/**
	 * This method initializes wPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getWestPanel() {
		if (wPanel == null) {
			// Same margin as ePanel, on the left of the table.
			wPanel = new JPanel();
			wPanel.setBackground(SystemColor.window);
		}
		return wPanel;
	}
	
	/**
	 * @return the nameValueLabel
	 */
	public JLabel getNameValueLabel() {
		// Non-null only because getNurseData runs during construction; callers set the nurse name
		// through this label.
		return nameValueLabel;
	}

	/**
	 * This method initializes dayOffLegendColorPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	public JPanel getDayOffLegendColorPanel() {
		if (dayOffLegendColorPanel == null) {
			dayOffLegendColorPanel = new JPanel();
			// The swatch spans x 15 to 46 and the Day Off caption starts at x 60, both on the row
			// at y 15, so the colour sits just left of its caption.
			dayOffLegendColorPanel.setBounds(new Rectangle(15, 15, 31, 16));
			dayOffLegendColorPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			dayOffLegendColorPanel.setBackground(new Color(183,248,254));
		}
		return dayOffLegendColorPanel;
	}
	
	/**
	 * This method initializes qualificationField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getQualificationField() {
		if (qualificationField == null) {
			qualificationField = new JTextField();
			// Width 107 here versus 106 for the other fields, so this field ends one pixel further
			// right.
			qualificationField.setBounds(new Rectangle(105, 60, 107, 16));
			qualificationField.setBackground(SystemColor.window);
			qualificationField.setHorizontalAlignment(JTextField.RIGHT);
			// Not editable: values are written by callers through the getter, and users cannot
			// type into the field.
			qualificationField.setEditable(false);
		}
		return qualificationField;
	}
	
	/**
	 * This method initializes seniorityField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField buildSeniorityField() {
		if (seniorityField == null) {
			seniorityField = new JTextField();
			// Second detail row at y 90, level with seniorityLabel.
			seniorityField.setBounds(new Rectangle(105, 90, 106, 16));
			seniorityField.setEditable(false);
			seniorityField.setHorizontalAlignment(JTextField.RIGHT);
			seniorityField.setBackground(SystemColor.window);
		}
		return seniorityField;
	}

	/**
	 * This method initializes payRateField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField buildPayRateField() {
		if (payRateField == null) {
			payRateField = new JTextField();
			// Third row at y 120, level with payRateLabel.
			payRateField.setBounds(new Rectangle(105, 120, 106, 16));
			payRateField.setEditable(false);
			payRateField.setHorizontalAlignment(JTextField.RIGHT);
			payRateField.setBackground(SystemColor.window);
		}
		return payRateField;
	}

	/**
	 * This method initializes workedHoursField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField buildWorkedHoursField() {
		if (workedHoursField == null) {
			workedHoursField = new JTextField();
			// Fourth row at y 150, level with workedHoursLabel.
			workedHoursField.setBounds(new Rectangle(105, 150, 106, 16));
			workedHoursField.setEditable(false);
			workedHoursField.setHorizontalAlignment(JTextField.RIGHT);
			workedHoursField.setBackground(SystemColor.window);
		}
		return workedHoursField;
	}
	
	
	/**
	 * This method initializes costField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField buildCostField() {
		if (costField == null) {
			costField = new JTextField();
			// Last row at y 180, level with totalCostLabel.
			costField.setBounds(new Rectangle(105, 180, 106, 16));
			costField.setEditable(false);
			costField.setHorizontalAlignment(JTextField.RIGHT);
			costField.setBackground(SystemColor.window);
		}
		return costField;
	}
	
	/**
	 * Returns null unless buildCostField has run; the constructor makes sure it has.
	 */
	public JTextField getCostField() {
		return costField;
	}
	/**
	 * @return the payRateField
	 */
	
	public JTextField getPayRateField() {
		return payRateField;
	}
	/**
	 * @return the seniorityField
	 */
	public JTextField getSeniorityField() {
		return seniorityField;
	}
	/**
	 * @return the workedHoursField
	 */
	public JTextField getWorkedHoursField() {
		return workedHoursField;
	}
}
