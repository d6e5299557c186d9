package customAction;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.utils.IloResourceProvider;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * This class is dialog listing nurses with multi-selection capabilities.
 * 
 */
public class NurseChooserDialog extends JComponent {
	private static final long serialVersionUID = -3775951250558750249L;

	// GUI-related constants
	protected static final int V_WIDTH = 8;
	protected static final int H_WIDTH = 12;
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Properties
	///////////////////////////////////////////////////////////////////////////////////////
	
	protected IloResourceProvider _resourceProvider;
    // The actual Dialog
	protected JDialog _dialog;
	// The data for the list
	protected JList _nursesList;
	protected DefaultListModel _nursesModel;

	// The selection result
	protected Set<String> _selectedNurses;
		
	// for Modal input...
	public static final int APPROVE_OPTION = 0;
	public static final int CANCEL_OPTION = 1;	
	protected int _returnValue;	

	///////////////////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Constructs a NurseChooserDialog.
	 */
	public NurseChooserDialog(IloResourceProvider resourceProvider) {
		// The model must exist before buildUI, because the list built there wraps it.
		_resourceProvider = resourceProvider;
		_nursesModel = new DefaultListModel();
		_selectedNurses = new HashSet<String>();
		buildUI();
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// Public
	///////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Shows the dialog modally.
	 * @return the user input. Either APPROVE_OPTION if user pressed OK, or CANCEL_OPTION
	 */
	public int showDialog(Frame parent, IloTableContainer container) {
		// clear selection
		_selectedNurses.clear();
		// create the dialog
		_dialog = createDialog(parent, _resourceProvider.getFormattedString("dialog.nurseChooser.title", null));
		// Closing the window from its title bar counts as a cancel.
		_dialog.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						_returnValue = CANCEL_OPTION;
					}
				}
		);
		// lets show it !
		_returnValue = CANCEL_OPTION;
		// The dialog is modal, so setVisible(true) blocks until approveSelection or
		// cancelSelection hides it. The return value is read only after that.
		_dialog.toFront();      
		_dialog.setVisible(true);

		// the dialog is not visible anymore, dispose of it
		_dialog.dispose();
		// With no dialog showing, approveSelection and cancelSelection skip hiding anything.
		_dialog = null;
		return _returnValue;
	}

	// Creates the dialog (as a modal dialog)
	protected JDialog createDialog(Frame parent, String title) {
		JDialog dialog = new JDialog(parent, title, true);
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout());
		// This component becomes the content of each new dialog. A component has only one parent,
		// so every showDialog call moves it into the fresh dialog.
		contentPane.add(this, BorderLayout.CENTER);
		dialog.pack();
		// The fixed size set after pack overrides the packed preferred size.
		dialog.setSize(384, 256);
		dialog.setLocationRelativeTo(parent);
		return dialog;
	}

	/**
	 * Returns the selected nurses.
	 * @return a Set<String> of selected nurses.
	 */
	public Set<String> getSelectedNurses() {
		// This is the live set, not a copy. It is cleared at the start of every showDialog and
		// setTableContainer call, and only an approve fills it, so after a cancel it is empty.
		return _selectedNurses;
	}
	
	protected void buildUI() {
		JLabel text = new JLabel(_resourceProvider.getFormattedString("dialog.nurseChooser.text", null));
		// text panel
		text.setBorder(BorderFactory.createEmptyBorder(V_WIDTH, H_WIDTH, 0, H_WIDTH));
		// nurses list panel
		final JPanel centerPanel = new JPanel(new BorderLayout());
		centerPanel.setBorder(BorderFactory.createEmptyBorder(V_WIDTH, H_WIDTH, 0, H_WIDTH));
		// A JList allows multiple interval selection by default, which gives the multi-selection
		// this dialog offers.
		_nursesList = new JList(_nursesModel);
		JScrollPane scroll = new JScrollPane(_nursesList);
		centerPanel.add(scroll, BorderLayout.CENTER);
		// button panel
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
		// approve button
		JButton approveButton = new JButton(_resourceProvider.getFormattedString("dialog.nurseChooser.approve", null));
		approveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				approveSelection();
			}
		});
		buttonPanel.add(approveButton);

		// cancel button
		JButton cancelButton = new JButton(_resourceProvider.getFormattedString("dialog.nurseChooser.cancel", null));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelSelection();
			}
		});
		buttonPanel.add(cancelButton);
		// buttons panels
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setBorder(BorderFactory.createEmptyBorder(V_WIDTH, H_WIDTH, V_WIDTH, H_WIDTH));
		southPanel.add(buttonPanel, BorderLayout.EAST);

		setLayout(new BorderLayout());
		add(text, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
		// Escape binding
		registerKeyboardAction(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cancelSelection();
					}
				},
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW
		);
	}
	
	// When dialog is approved
	protected void approveSelection() {
		// collect items
		for (int index : _nursesList.getSelectedIndices()) {
			// The cast relies on setTableContainer adding only String names. The set collapses
			// duplicate names into one entry.
			_selectedNurses.add((String) _nursesModel.getElementAt(index));
		}
		// say it's ok
		_returnValue = APPROVE_OPTION;
		if (_dialog != null) _dialog.setVisible(false);
	}

	// When dialog is canceled
	protected void cancelSelection() {
		_returnValue = CANCEL_OPTION;
		if (_dialog != null) _dialog.setVisible(false);
	}
	
	// fills the list with the available nurses
	public void setTableContainer(IloTableContainer tableContainer) {
		// get the nurses table
		IloTable nurses = tableContainer.getTable("app.NURSES");
		// populate the list
		_selectedNurses.clear();
		// Both are reset so names and choices from a previously shown table do not carry over.
		_nursesModel.clear();
		for (IloRow row : nurses.getRows()) {
			_nursesModel.addElement(row.getStringValue("NAME"));
		}
	}	
}
