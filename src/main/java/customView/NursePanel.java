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

public class NursePanel extends JPanel {

	private static final long serialVersionUID = 1232433069066057702L;
	private JPanel _northPanel = null;
	private JLabel _nurseLb = null;
	private JComboBox _nurseListCB = null;
	
	/**
	 * NurseData holds the detail rows. Below it, schedulePanel is the title strip and
	 * SchedulePanel is the bordered container that holds it; the two names differ only in letter
	 * case.
	 */
	private JPanel NurseData = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel3 = null;
	private JPanel schedulePanel = null;
	private JLabel jLabel2 = null;
	private JScrollPane jScrollPane1 = null;
	private JTable scheduleTable = null;
	private JPanel jPanel1 = null;
	private JPanel SchedulePanel = null;
	private JPanel scheduleTablePannel = null;
	private JPanel sPannel = null;
	private JPanel ePanel = null;
	private JPanel wPanel = null;
	private JLabel nameValueLabel = null;
	private JLabel jLabel6 = null;
	private JLabel jLabel7 = null;
	private JLabel jLabel4 = null;
	private JPanel dayOffLegendColorPanel = null;
	private JTextField qualificationField = null;
	private JTextField seniorityField = null;
	private JTextField payRateField = null;
	private JTextField workedHoursField = null;
	private JTextField costField = null;
	
	
	
	/**
	 * This builds every child through the lazy getters, so every field is set by the time the
	 * constructor returns.
	 */
	public NursePanel() {
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		// setSize only takes effect where the parent has no layout manager; otherwise the parent's
		// layout sets the size.
		this.setSize(652, 499);
		this.setBackground(SystemColor.window);
		this.add(get_northPanel(), BorderLayout.NORTH);
		this.add(getJPanel1(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes _northPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel get_northPanel() {
		if (_northPanel == null) {
			_nurseLb = new JLabel();
			_nurseLb.setBounds(new Rectangle(30, 30, 61, 16));
			_nurseLb.setFont(new Font("Arial", Font.BOLD, 12));
			_nurseLb.setText("Nurse :");
			_northPanel = new JPanel();
			_northPanel.setLayout(null);
			// With a null layout the panel reports no size of its own, so this height of 75 is
			// what BorderLayout.NORTH gives it. The combo box sits from y 30 to 46 inside it.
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
		if (_nurseListCB == null) {
			_nurseListCB = new JComboBox();
			_nurseListCB.setBounds(new Rectangle(90, 30, 151, 16));
			_nurseListCB.setBackground(Color.white);
		}
		return _nurseListCB;
	}

	/**
	 * This method initializes NurseData	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getNurseData() {
		// Rows run top to bottom: the name at y 15, then qualification, seniority, pay rate,
		// worked hours and total cost every 30 pixels from y 60. Labels sit at x 15 and fields at
		// x 105.
		if (NurseData == null) {
			jLabel7 = new JLabel();
			jLabel7.setBounds(new Rectangle(15, 180, 91, 16));
			jLabel7.setText("Total Cost");
			jLabel7.setFont(new Font("Default", Font.PLAIN, 12));
			jLabel6 = new JLabel();
			jLabel6.setBounds(new Rectangle(15, 60, 76, 16));
			jLabel6.setText("Qualification");
			jLabel6.setFont(new Font("Default", Font.PLAIN, 12));
			nameValueLabel = new JLabel();
			nameValueLabel.setBounds(new Rectangle(15, 15, 181, 16));
			nameValueLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			nameValueLabel.setText(" ");
			nameValueLabel.setHorizontalAlignment(SwingConstants.LEFT);
			nameValueLabel.setFont(new Font("Default", Font.BOLD, 12));
			jLabel3 = new JLabel();
			jLabel3.setBounds(new Rectangle(15, 150, 93, 16));
			jLabel3.setText("Worked hours :");
			jLabel3.setFont(new Font("Default", Font.PLAIN, 12));
			jLabel1 = new JLabel();
			jLabel1.setBounds(new Rectangle(15, 120, 55, 16));
			jLabel1.setText("Pay Rate :");
			jLabel1.setFont(new Font("Default", Font.PLAIN, 12));
			jLabel = new JLabel();
			jLabel.setBounds(new Rectangle(15, 90, 53, 16));
			jLabel.setText("Seniority :");
			jLabel.setFont(new Font("Default", Font.PLAIN, 12));
			NurseData = new JPanel();
			NurseData.setLayout(null);
			NurseData.setBackground(SystemColor.window);
			NurseData.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			// In the EAST slot only the width is used. 225 pixels leaves room for fields that end
			// at x 212 (105 + 107), while the height of 50 is ignored and the panel stretches.
			NurseData.setPreferredSize(new Dimension(225, 50));
			NurseData.add(jLabel, null);
			NurseData.add(jLabel1, null);
			NurseData.add(jLabel3, null);
			NurseData.add(nameValueLabel, null);
			NurseData.add(jLabel6, null);
			NurseData.add(jLabel7, null);
			NurseData.add(getQualificationField(), null);
			NurseData.add(getJTextField(), null);
			NurseData.add(getJTextField2(), null);
			NurseData.add(getJTextField3(), null);
			NurseData.add(getJTextField4(), null);
		}
		return NurseData;
	}

	/**
	 * This method initializes schedulePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		if (schedulePanel == null) {
			jLabel2 = new JLabel();
			jLabel2.setBounds(new Rectangle(30, 15, 151, 16));
			jLabel2.setFont(new Font("Arial", Font.BOLD, 14));
			jLabel2.setText("Schedule :");
			schedulePanel = new JPanel();
			schedulePanel.setLayout(null);
			schedulePanel.setBackground(SystemColor.window);
			schedulePanel.setPreferredSize(new Dimension(100, 60));
			schedulePanel.add(jLabel2, null);
		}
		return schedulePanel;
	}

	/**
	 * This method initializes jScrollPane1	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getScheduleTable());
			// The viewport is painted as well so the area below the last row matches the panel
			// background.
			jScrollPane1.getViewport().setBackground(SystemColor.window);
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes scheduleTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	public JTable getScheduleTable() {
		// No model is set here, so callers supply one through the returned table. Single-interval
		// cell selection lets the user pick one contiguous block of cells, and resizing all
		// columns to fit the width means no horizontal scroll bar is needed.
		if (scheduleTable == null) {
			scheduleTable = new JTable();
			scheduleTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			scheduleTable.setCellSelectionEnabled(true);
			scheduleTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		}
		return scheduleTable;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			// In the CENTER slot this height only affects the preferred size of the whole panel;
			// the last detail row ends at y 196 (180 + 16).
			jPanel1.setPreferredSize(new Dimension(100, 300));
			jPanel1.add(getNurseData(), BorderLayout.EAST);
			jPanel1.add(get_scheduleTitle(), BorderLayout.CENTER);
		}
		return jPanel1;
	}

	/**
	 * This method initializes SchedulePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel get_scheduleTitle() {
		if (SchedulePanel == null) {
			SchedulePanel = new JPanel();
			SchedulePanel.setLayout(new BorderLayout());
			SchedulePanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			SchedulePanel.add(getJPanel(), BorderLayout.NORTH);
			SchedulePanel.add(getScheduleTablePannel(), BorderLayout.CENTER);
		}
		return SchedulePanel;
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
			scheduleTablePannel.add(getJScrollPane1(), BorderLayout.CENTER);
			scheduleTablePannel.add(getEastPannel(), BorderLayout.SOUTH);
			scheduleTablePannel.add(getJPanel2(), BorderLayout.EAST);
			scheduleTablePannel.add(getJPanel22(), BorderLayout.WEST);
		}
		return scheduleTablePannel;
	}

	/**
	 * This method initializes sPannel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getEastPannel() {
		// Despite the method name, sPannel goes in the SOUTH slot of the table panel and carries
		// the day-off legend.
		if (sPannel == null) {
			jLabel4 = new JLabel();
			jLabel4.setBounds(new Rectangle(60, 15, 68, 16));
			jLabel4.setText("Day Off");
			jLabel4.setFont(new Font("Default", Font.PLAIN, 12));
			sPannel = new JPanel();
			sPannel.setLayout(null);
			sPannel.setBackground(SystemColor.window);
			// In BorderLayout.SOUTH only the height is used, so the width of 1 is ignored and the
			// strip is 50 pixels tall.
			sPannel.setPreferredSize(new Dimension(1, 50));
			sPannel.add(jLabel4, null);
			sPannel.add(getDayOffLegendColorPanel(), null);
		}
		return sPannel;
	}

	/**
	 * This method initializes ePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		// The empty panels on the east and west of the table act as margins. Their width is
		// whatever their default layout reports with no children.
		if (ePanel == null) {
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
	private JPanel getJPanel22() {
		if (wPanel == null) {
			wPanel = new JPanel();
			wPanel.setBackground(SystemColor.window);
		}
		return wPanel;
	}
	
	/**
	 * @return the nameValueLabel
	 */
	public JLabel getNameValueLabel() {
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
			dayOffLegendColorPanel.setBounds(new Rectangle(15, 15, 31, 16));
			dayOffLegendColorPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			// This swatch sits beside the "Day Off" label. The method is public and its background
			// is the legend colour.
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
			qualificationField.setBounds(new Rectangle(105, 60, 107, 16));
			qualificationField.setBackground(SystemColor.window);
			qualificationField.setHorizontalAlignment(JTextField.RIGHT);
			// The fields only display values; callers fill them through the public getters.
			qualificationField.setEditable(false);
		}
		return qualificationField;
	}
	
	/**
	 * This method initializes seniorityField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField() {
		if (seniorityField == null) {
			seniorityField = new JTextField();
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
	private JTextField getJTextField2() {
		if (payRateField == null) {
			payRateField = new JTextField();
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
	private JTextField getJTextField3() {
		if (workedHoursField == null) {
			workedHoursField = new JTextField();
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
	private JTextField getJTextField4() {
		if (costField == null) {
			costField = new JTextField();
			costField.setBounds(new Rectangle(105, 180, 106, 16));
			costField.setEditable(false);
			costField.setHorizontalAlignment(JTextField.RIGHT);
			costField.setBackground(SystemColor.window);
		}
		return costField;
	}
	
	/**
	 * Unlike the get-or-create methods, this getter and the three below return the field as it is;
	 * they return non-null values only because the constructor has already run getNurseData.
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
