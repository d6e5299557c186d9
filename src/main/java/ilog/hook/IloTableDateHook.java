/*
 * Shows and edits numeric model-time values in one configured table column as formatted dates.
 * init reads the hook parameters once and fixes the mapping: an origin pair (modelTimeOrigin,
 * dateOrigin), a millisecond factor per model unit, an optional reversed axis and a special year
 * mode. Rendering, the in-cell editor with its calendar dialog, text import and text export all
 * convert through getDateFromOplTime and getOplTimeFromDate with the shared _dateFormat. These
 * four cell methods act only on cells whose table and column match, and hand back the incoming
 * component or null for all others. When the comparison manager shows differences, the renderer
 * also formats the reference scenario's value beside the current one.
 */
package ilog.hook;

import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloDuplicateRowException;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTableContainer;
import ilog.odm.studio.util.IloDateEditorDialog;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloTableEditor;
import ilog.odm.studio.views.hook.IloTableEditorHolder;
import ilog.odm.studio.views.hook.IloTableSelectionInterface;
import ilog.odm.studio.views.hook.IloTableViewHook;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Table hook for editing dates in tables.
 * 
 * <p>
 * The hook configuration is as follows:
 * 
 * <pre>
 *   &lt;hook id=&quot;tablehook&quot; class=&quot;ilog.hook.IloTableDateHook&quot;&gt;
 *     &lt;hookParameter name=&quot;revertTimeAxis&quot; value=&quot;true&quot;/&gt;
 *     &lt;hookParameter name=&quot;modelTimeOrigin&quot; value=&quot;-18.0&quot;/&gt;
 *     &lt;hookParameter name=&quot;modelTimeStep&quot; value=&quot;30&quot;/&gt;
 *     &lt;hookParameter name=&quot;dayStep&quot; value=&quot;1&quot;/&gt; &lt;!-- possible values are dayStep|hourStep|minuteStep|secondStep|milliSecondStep--&gt;
 *     &lt;hookParameter name=&quot;dateOrigin&quot; value=&quot;1972-10-30&quot;/&gt; &lt;!-- use format defined in dateOriginFormat --&gt;
 *     &lt;hookParameter name=&quot;dateOriginFormat&quot; value=&quot;yyyy-MM-dd&quot;/&gt; &lt;!-- optional if not present the dateFormat is used to parse dateOrigin value. --&gt;
 *     &lt;hookParameter name=&quot;dateFormat&quot; value=&quot;EEE, dd MMM yyyy&quot;/&gt; &lt;!-- cf.{@link SimpleDateFormat} for format. some examples  : EEEE, dd MMM yyyy = 'Saturday, 01 May 2004'; and EE MM/dd/yyyy = 'Mon 10/28/1996' --&gt;
 *     &lt;hookParameter name=&quot;timeZoneId&quot; value=&quot;GMT-8:00&quot;/&gt; &lt;!-- optional: to set the timezone of the date editor dialog. cf. {@link TimeZone}. default is local timezone.--&gt;
 *     &lt;hookParameter name=&quot;showDate&quot; value=&quot;true&quot;/&gt; &lt;!-- optional editor configuration show/hide date and/or time part of editor dialog --&gt;
 *     &lt;hookParameter name=&quot;showTime&quot; value=&quot;true&quot;/&gt;
 *     &lt;hookParameter name=&quot;tableId&quot; value=&quot;Maintenance&quot;/&gt;
 *     &lt;hookParameter name=&quot;columnId&quot; value=&quot;startTime&quot;/&gt;
 *   &lt;/hook&gt;
 * </pre>
 * 
 * <p>
 * A model time value is shown as dateOrigin plus (value - modelTimeOrigin)
 * steps, where one step is the configured time step divided by modelTimeStep
 * (the value is negated when revertTimeAxis is set). A dayStep of 365 instead
 * adds the model time value as whole calendar years to dateOrigin.
 *
 */
public class IloTableDateHook extends IloTableViewHook {

    /**
     * Id of the one table handled; compared with each cell's table id by equals.
     */
    private String _dateTableId;
    private int _dateColumnIndex; //we assume only one column can have dates
    private DateFormat _dateFormat;
    /**
     * Model value that maps exactly onto _dateOrigin outside year mode.
     */
    private double _modelTimeOrigin;
    private Date _dateOrigin;
    /**
     * Number of model units per configured time step; init divides the step length by it.
     */
    private double _modelTimeStep;
    private boolean _revertTimeAxis;
    /**
     * Milliseconds per model unit, set in init from the first present step parameter divided by
     * _modelTimeStep; dayStep 1 with modelTimeStep 30 gives 86,400,000 / 30 = 2,880,000.
     */
    private double _modelTimeInMilliSecMultiplicator;
    /**
     * Passed to the calendar dialog; both stay true unless showDate or showTime is configured.
     */
    private boolean _showDate = true;
    private boolean _showTime = true;
    /**
     * Set to "year" only when dayStep equals 365; both conversions then work in whole calendar
     * years from _dateOrigin and ignore the millisecond factor and modelTimeOrigin.
     */
    private String stepCategory = ""; //used for special step like year

    /**
     * One label and one text field are reused for every matching cell, so each call rewrites their
     * state instead of creating new components.
     */
    private final JLabel _renderingLabel = new JLabel();
    private final JTextField _dateTextField = new JTextField();
    /**
     * Guards the listener setup in updateEditorComponent so the shared text field gets each
     * listener once; adding them on every edit would stack copies and make one Enter press stop
     * editing several times.
     */
    private boolean _listenersAdded;

    /**
     * Hook parameter names read by init.
     */
    private static final String TABLE_ID = "tableId";
    private static final String COLUMN_ID = "columnId";
    private static final String DATE_FORMAT = "dateFormat";
    private static final String MODEL_TIME_ORIGIN = "modelTimeOrigin";
    private static final String DATE_ORIGIN_FORMAT = "dateOriginFormat";
    private static final String DATE_ORIGIN = "dateOrigin";
    private static final String MODEL_TIME_STEP = "modelTimeStep";
    private static final String DAY_STEP = "dayStep";
    private static final String HOUR_STEP = "hourStep";
    private static final String MINUTE_STEP = "minuteStep";
    private static final String SECOND_STEP = "secondStep";
    private static final String MILLI_SECOND_STEP = "milliSecondStep";
    private static final String REVERT_TIME_AXIS = "revertTimeAxis";
    private static final String SHOW_DATE = "showDate";
    private static final String SHOW_TIME = "showTime";
    private static final String TIME_ZONE_ID = "timeZoneId";

    /**
     * Draws matching cells as right-aligned date text on the shared label. The cell value goes
     * through getDateFromOplTime and _dateFormat; when differences are shown, the reference
     * scenario's value is formatted too and both strings go to updateLabel. Background follows
     * selection first, then index cells, which take the legend's key background.
     */
    public Component updateRendererComponent(Component component, final IloTableCellData cellData, boolean isSelected, boolean hasFocus, MessageFormat msgFormat, Serializable difference) {
        // Cells with no data location, or from another table or column, get the passed component
        // back unchanged.
        if (cellData.getDataLocation() != null && cellData.getDataLocation().getTable().equals(_dateTableId) && cellData.getDataLocation().getColIndex() == _dateColumnIndex) {
            _renderingLabel.setOpaque(true);
            //align date field to the right as numbers
            _renderingLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            _renderingLabel.setBackground((isSelected) ? getTableInteractor().getSelectionBackground() : (!cellData.isIndexCell()) ? getTableInteractor().getBackground() : (getODMApplication().getLegendManager().getKeyBackground()));
            _renderingLabel.setForeground((isSelected) ? getTableInteractor().getSelectionForeground() : getTableInteractor().getForeground());
            _renderingLabel.setFont(getTableInteractor().getFont());
            if (cellData.getCellValue() != null) {
                double oplValue = 0;
                // Integer cells are widened to double; any other non-null value is cast to Double.
                if (cellData.getCellValue() instanceof Integer) {
                    oplValue = ((Integer) cellData.getCellValue()).intValue();
                } else {
                    oplValue = ((Double) cellData.getCellValue()).doubleValue();
                }
                Date v = getDateFromOplTime(oplValue);
                // The comparison is on formatted text, not raw values: with format "EEE, dd MMM
                // yyyy" and 2,880,000 ms per unit, two values 48 minutes apart on the same day
                // render alike and count as equal.
                if (getODMApplication().getComparisonManager().shouldShowDifferences()) {
                    Serializable refValue = getReferenceValue(cellData);
                    if (refValue != null) {
                        double oplRefValue = 0;
                        if (refValue instanceof Integer) {
                            oplRefValue = ((Integer) refValue).intValue();
                        } else {
                            oplRefValue = ((Double) refValue).doubleValue();
                        }

                        Date rv = getDateFromOplTime(oplRefValue);
                        updateLabel(_renderingLabel, _dateFormat.format(v), _dateFormat.format(rv), isSelected, cellData);
                    } else {
                        updateLabel(_renderingLabel, _dateFormat.format(v), "", isSelected, cellData);
                    }
                } else {
                    _renderingLabel.setText(_dateFormat.format(v));
                }
            } else {
                // A null current value still shows the reference date, with empty text before the
                // bracketed reference.
                if (getODMApplication().getComparisonManager().shouldShowDifferences()) {
                    Serializable refValue = getReferenceValue(cellData);
                    if (refValue != null) {
                        double oplRefValue = 0;
                        if (refValue instanceof Integer) {
                            oplRefValue = ((Integer) refValue).intValue();
                        } else {
                            oplRefValue = ((Double) refValue).doubleValue();
                        }
                        Date rv = getDateFromOplTime(oplRefValue);
                        updateLabel(_renderingLabel, "", _dateFormat.format(rv), isSelected, cellData);
                    } else {
                        updateLabel(_renderingLabel, "", "", isSelected, cellData);
                    }

                } else {
                    _renderingLabel.setText("");
                }
            }

            return _renderingLabel;
        } else {
            return component;
        }
    }

    /**
     * Finds this cell's value in the reference scenario by looking up the row with the same key in
     * the table of the same schema id. When the key matches several rows, the first duplicate
     * carried by the exception is used; when no row matches, null is returned and the renderer
     * passes empty reference text.
     */
    public Serializable getReferenceValue(IloTableCellData cellData) {
        IloTableContainer scenario = getODMApplication().getCurrentScenario();

        IloRow row = cellData.getDataLocation().getRow(scenario);

        IloTableContainer referenceScenario = getODMApplication().getComparisonManager().getReferenceScenario();

        IloTable referenceTable = referenceScenario.getTable(row.getTableSchema().getId());

        IloRow referRow = null;
        try {
            referRow = referenceTable.getRowAtKey(row.getRowKey());
        } catch (IloDuplicateRowException dre) {
            referRow = dre.getDuplicates().iterator().next();
        }

        if (referRow == null) {
            return null;
        }

        return referRow.getValue(cellData.getCol());
    }

    /**
     * Equal strings keep the normal background and plain text. Otherwise the text becomes the
     * value followed by the reference in brackets, such as "Mon, 30 Oct 1972( Tue, 31 Oct 1972 )",
     * on the legend's difference background.
     */
    private void updateLabel(JLabel label, String value, String refValue, boolean isSelected, IloTableCellData cellData) {
        if ((value == null && refValue == null) || value.equals(refValue)) {
            Color background = (isSelected) ? getTableInteractor().getSelectionBackground() : (!cellData.isIndexCell()) ? getTableInteractor().getBackground() : (getODMApplication().getLegendManager().getKeyBackground());
            updateLabel(label, value, background, isSelected);
        } else {
            String result = "";
            if (value != null) {
                result += value;
            }
            // A null reference leaves a single space inside the brackets.
            result += "( " + ((refValue == null) ? " " : refValue) + " )";
            Color backcolor = getODMApplication().getLegendManager().getDifferentBackground();

            Color backG = getTableInteractor().getSelectionBackground();
            // Selected differing cells mix the difference and selection colors by bitwise AND per
            // channel at alpha 200; for example 255 & 184 = 184, 200 & 207 = 200 and 200 & 229 =
            // 192.
            Color newBackColor = new Color((backcolor.getRed() & backG.getRed()), (backcolor.getGreen() & backG.getGreen()), (backcolor.getBlue() & backG.getBlue()), 200);

            Color background = (isSelected) ? newBackColor : backcolor;
            updateLabel(label, result, background, isSelected);
        }
    }

    /**
     * Last step shared by both overloads: applies the chosen background and text.
     */
    private void updateLabel(JLabel label, String text, Color color, boolean isSelected) {
        label.setBackground(color);
        label.setText(text);
    }

    /**
     * Builds the in-cell editor for matching cells: a panel holding the shared text field and a
     * new calendar button, plus an IloTableEditor that turns the text back into a model value. The
     * column's data type, read from the schema catalog, decides whether that value is an Integer
     * or a Double.
     */
    public Component updateEditorComponent(Component component, final IloTableCellData cellDataLocation, boolean isSelected, IloTableEditorHolder editorConnectorHolder) {
        if (cellDataLocation.getDataLocation() != null && cellDataLocation.getDataLocation().getTable().equals(_dateTableId) && cellDataLocation.getDataLocation().getColIndex() == _dateColumnIndex) {
            //update text field content ...
            IloSchema schema = getODMApplication().getSchemaCatalog().getTableSchema(cellDataLocation.getDataLocation().getTable());
            final IloDataType oplTimeClass = schema.getColumnAtIndex(cellDataLocation.getDataLocation().getColIndex()).getDataType();

            _dateTextField.setFont(getTableInteractor().getFont());
            //align date field to the right as numbers 
            _dateTextField.setHorizontalAlignment(SwingConstants.RIGHT);

            editorConnectorHolder.setEditor(new IloTableEditor() {
                public Object getCellEditorValue() {
                    try {
                        // Blank text clears the cell by returning null; a parse failure also
                        // returns null after printing the stack trace.
                        if (_dateTextField.getText().trim().equals("")) { // a null value must be set 
                            return null;
                        } else if (oplTimeClass == IloDataType.INTEGER) {
                            // The (int) cast truncates toward zero, so a date mapping to -17.5 is
                            // stored as -17.
                            return new Integer((int) getOplTimeFromDate(_dateFormat.parse(_dateTextField.getText())));
                        } else {
                            return new Double(getOplTimeFromDate(_dateFormat.parse(_dateTextField.getText())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                // Editing stops only for blank or parsable text.
                public boolean stopCellEditing() {
                    return _dateTextField.getText().trim().equals("") || isValidDate(_dateTextField.getText());
                }

                public void cancelCellEditing() {
                }

                public boolean shouldSelectCell(EventObject anEvent) {
                    return true;
                }
            });

            if (!_listenersAdded) {
            _listenersAdded = true;
            _dateTextField.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        try {
                            // Enter commits only text that stopCellEditing would accept; otherwise
                            // the key press leaves editing open.
                            if (_dateTextField.getText().trim().equals("") || isValidDate(_dateTextField.getText())) {
                                getTableInteractor().stopCellEditing();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        try {
                            getTableInteractor().cancelCellEditing();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                public void keyReleased(KeyEvent e) {
                }

                public void keyTyped(KeyEvent e) {
                }
            });

            _dateTextField.getDocument().addDocumentListener(new DocumentListener() {
                // One border instance per listener, reused on every change.
                Border _redBorder = BorderFactory.createLineBorder(Color.RED);

                // Runs on each document change, so the red border tracks parse validity as the
                // user types; a valid parse removes the border.
                private void updateBorder() {
                    if (isValidDate(_dateTextField.getText())) {
                        _dateTextField.setBorder(null);
                    } else {
                        _dateTextField.setBorder(_redBorder);
                    }
                }

                public void changedUpdate(DocumentEvent e) {
                    updateBorder();
                }

                public void insertUpdate(DocumentEvent e) {
                    updateBorder();
                }

                public void removeUpdate(DocumentEvent e) {
                    updateBorder();
                }
            });

            _dateTextField.addMouseListener(new MouseListener() {
                public void mouseClicked(MouseEvent e) {

                }

                public void mouseEntered(MouseEvent e) {
                }

                public void mouseExited(MouseEvent e) {
                }

                // A double click selects the whole date text for retyping; a single press clears
                // any selection.
                public void mousePressed(MouseEvent e) {
                    if (e.getClickCount() >= 2) {
                        _dateTextField.selectAll();
                    } else {
                        _dateTextField.select(0, 0);
                    }
                }

                public void mouseReleased(MouseEvent e) {
                }
            });
            }

            // The field is refilled from the cell value on every call, replacing text left in the
            // shared field by an earlier edit.
            if (cellDataLocation.getCellValue() != null) {
                double oplValue;
                if (cellDataLocation.getCellValue() instanceof Integer) {
                    oplValue = ((Integer) cellDataLocation.getCellValue()).intValue();   //integer column
                } else {
                    oplValue = ((Double) cellDataLocation.getCellValue()).doubleValue(); //float column
                }
                Date v = getDateFromOplTime(oplValue);
                _dateTextField.setText(_dateFormat.format(v));
            } else {
                _dateTextField.setText("");
            }

            // A new button and listener are made on each call, unlike the text field listeners,
            // which are added once.
            JButton calButton = new JButton(new ImageIcon(getClass().getResource("date.gif")));
            calButton.setBorder(null);
            calButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    IloDateEditorDialog editor = new IloDateEditorDialog(_showDate, _showTime, getTableInteractor().getFrame(), getResourceBundleProxy()) {
                        // Round-trips the field text through getOplTimeFromDate and
                        // getDateFromOplTime so the dialog opens on the date as the model would
                        // hold it; in year mode 15 Jun 1975 with dateOrigin 30 Oct 1972 becomes 3
                        // years and reopens as 30 Oct 1975. Unparsable text opens on the current
                        // time.
                        public Calendar getValue() {
                            try {
                                Calendar result = Calendar.getInstance();
                                result.setTime(getDateFromOplTime(getOplTimeFromDate(_dateFormat.parse(_dateTextField.getText()))));
                                return result;
                            } catch (Exception e) {
                                return Calendar.getInstance();
                            }
                        }

                        // The chosen date is written back as formatted text; when it parses,
                        // editing is stopped and the same cell reselected.
                        public void setValue(Calendar calendar) {
                            String text = _dateFormat.format(calendar.getTime());
                            _dateTextField.setText(text);
                            try {
                                if (_dateTextField.getText().trim().equals("") || isValidDate(_dateTextField.getText())) {
                                    getTableInteractor().stopCellEditing();
                                    getTableInteractor().selectCell(cellDataLocation);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    // The dialog is centered on the application frame's bounds.
                    editor.show(new Point((int) getTableInteractor().getFrame().getBounds().getCenterX(), (int) getTableInteractor().getFrame().getBounds().getCenterY()), true);
                }
            });

            // The text field fills the center and the calendar button sits to its left.
            JPanel rc = new JPanel();
            rc.setLayout(new BorderLayout());
            rc.add(_dateTextField, BorderLayout.CENTER);
            rc.add(calButton, BorderLayout.WEST);
            return rc;
        } else {
            return component;
        }
    }

    /**
     * Reports whether _dateFormat can parse the text. SimpleDateFormat is lenient by default and
     * parse ignores trailing text, so "Mon, 32 Oct 1972" rolls over to 1 November and counts as
     * valid.
     */
    boolean isValidDate(String dateStr) {
        try {
            _dateFormat.parse(dateStr);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Outside year mode the date is dateOrigin + (±v - modelTimeOrigin) × factor in milliseconds,
     * truncated by the long cast; with origin -18 and factor 2,880,000, v = -17 lands 2,880,000 ms
     * (48 minutes) after dateOrigin. In year mode v is cast to int and added as calendar years, so
     * 2.7 adds 2 years and keeps the origin's month, day and time of day.
     */
    Date getDateFromOplTime(double v) {
        Calendar cal = Calendar.getInstance();
        if ("year".equals(stepCategory)) { //working with year in milliseconds move the date of few hours
            cal.setTime(_dateOrigin);
            cal.add(Calendar.YEAR, (int) (((_revertTimeAxis) ? -1 : 1) * v));
        } else {
            cal.setTimeInMillis(
                    (long) (((((_revertTimeAxis) ? -1 : 1) * v - _modelTimeOrigin) * _modelTimeInMilliSecMultiplicator))
                            + _dateOrigin.getTime());
        }
        return cal.getTime();
    }

    /**
     * Inverse of getDateFromOplTime. In year mode only the calendar year difference counts, so any
     * date in 1975 with origin year 1972 gives 3. With revertTimeAxis the whole sum is negated:
     * origin -18 and a date 2,880,000 ms after dateOrigin give -(-18 + 1) = 17, which maps back as
     * (-17 + 18) × factor.
     */
    double getOplTimeFromDate(Date d) {
        Calendar refCalendar = Calendar.getInstance();
        refCalendar.setTime(d);
        if ("year".equals(stepCategory)) {
            Calendar originCal = Calendar.getInstance();
            originCal.setTime(_dateOrigin);
            return ((_revertTimeAxis) ? -1 : 1) * (refCalendar.get(Calendar.YEAR) - originCal.get(Calendar.YEAR));
        }
        // Outside year stepping this uses the millisecond factor. Without
        // revertTimeAxis it is v = modelTimeOrigin + (millis - dateOrigin) / factor. With origin
        // -18 and factor 2,880,000, a date 51,840,000 ms after dateOrigin gives 0.
        return ((_revertTimeAxis) ? -1 : 1) * (_modelTimeOrigin + ((refCalendar.getTimeInMillis() - _dateOrigin.getTime()) / _modelTimeInMilliSecMultiplicator));
    }

    /**
     * Must run before any cell method, since every conversion reads the fields set here.
     * _dateFormat is built before dateOrigin is parsed because it is the fallback origin format,
     * and _modelTimeStep is read before the step factor that divides by it.
     */
    public void init() throws Exception {
        _dateTableId = getPropertiesAccessor().getProperty(TABLE_ID);
        String dateColumnId = getPropertiesAccessor().getProperty(COLUMN_ID);
        // The column id is resolved to an index once; cells are matched later by table id and this
        // index.
        _dateColumnIndex = getODMApplication().getSchemaCatalog().getTableSchema(_dateTableId).getColumnIndex(dateColumnId);
        //date format configuration parameters
        _dateFormat = new SimpleDateFormat(getPropertiesAccessor().getProperty(DATE_FORMAT));
        //default origin parameters
        _modelTimeOrigin = Double.parseDouble(getPropertiesAccessor().getProperty(MODEL_TIME_ORIGIN));
        Calendar originCalendar = Calendar.getInstance();
        //use dateOriginFormat if present, else use dateFormat ...
        DateFormat originFormat = ((getPropertiesAccessor().getProperty(DATE_ORIGIN_FORMAT) == null)) ? _dateFormat : new SimpleDateFormat(getPropertiesAccessor().getProperty(DATE_ORIGIN_FORMAT));
        // An origin format without a time part puts dateOrigin at midnight in the formatter's
        // zone. The timeZoneId set at the end of init does not reach _dateFormat, so table text uses the JVM
        // default zone.
        originCalendar.setTime(originFormat.parse(getPropertiesAccessor().getProperty(DATE_ORIGIN)));
        _dateOrigin = originCalendar.getTime();
        _modelTimeStep = Double.parseDouble(getPropertiesAccessor().getProperty(MODEL_TIME_STEP));
        String dayStepStr = getPropertiesAccessor().getProperty(DAY_STEP);
        String hourStepStr = getPropertiesAccessor().getProperty(HOUR_STEP);
        String minuteStepStr = getPropertiesAccessor().getProperty(MINUTE_STEP);
        String secondStepStr = getPropertiesAccessor().getProperty(SECOND_STEP);
        String milliSecondStepStr = getPropertiesAccessor().getProperty(MILLI_SECOND_STEP);
        // Only the first present step parameter counts, in the order day, hour, minute, second,
        // millisecond; with none, init throws. For example hourStep 2 and modelTimeStep 4 give
        // 3,600,000 × 2 / 4 = 1,800,000 ms, so one model unit is 30 minutes.
        if (dayStepStr != null) { // date precision (not time)
            double dayStep = Double.parseDouble(dayStepStr);
            // dayStep 365 still computes a factor, but year mode makes both conversions ignore it.
            if (dayStep == 365) {
                stepCategory = "year"; //use to change computation for year time
            }
            _modelTimeInMilliSecMultiplicator = ((24 * 60 * 60 * 1000) * Double.parseDouble(dayStepStr)) / _modelTimeStep;
        } else if (hourStepStr != null) {
            _modelTimeInMilliSecMultiplicator = ((60 * 60 * 1000) * Double.parseDouble(hourStepStr)) / _modelTimeStep;
        } else if (minuteStepStr != null) {
            _modelTimeInMilliSecMultiplicator = ((60 * 1000) * Double.parseDouble(minuteStepStr)) / _modelTimeStep;
        } else if (secondStepStr != null) {
            _modelTimeInMilliSecMultiplicator = ((1000) * Double.parseDouble(secondStepStr)) / _modelTimeStep;
        } else if (milliSecondStepStr != null) {
            _modelTimeInMilliSecMultiplicator = Double.parseDouble(milliSecondStepStr) / _modelTimeStep;
        } else {
            throw new Exception("no time step specified");
        }
        // Boolean.valueOf gives true only for "true" in any case; other text such as "yes" leaves
        // the axis unreversed.
        if (getPropertiesAccessor().getProperty(REVERT_TIME_AXIS) != null) {
            _revertTimeAxis = Boolean.valueOf(getPropertiesAccessor().getProperty(REVERT_TIME_AXIS)).booleanValue();
        } else {
            _revertTimeAxis = false;
        }
        if (getPropertiesAccessor().getProperty(SHOW_DATE) != null) {
            _showDate = Boolean.valueOf(getPropertiesAccessor().getProperty(SHOW_DATE)).booleanValue();
        }
        if (getPropertiesAccessor().getProperty(SHOW_TIME) != null) {
            _showTime = Boolean.valueOf(getPropertiesAccessor().getProperty(SHOW_TIME)).booleanValue();
        }
        //timezone used by the date editor dialog
        TimeZone timeZone = (getPropertiesAccessor().getProperty(TIME_ZONE_ID) == null) ? TimeZone.getDefault() : TimeZone.getTimeZone(getPropertiesAccessor().getProperty(TIME_ZONE_ID));
        // TimeZone.getTimeZone falls back to GMT for an id it cannot recognize; the zone is set
        // through a static call on the dialog class, not on one dialog.
        IloDateEditorDialog.setTimeZone(timeZone);
    }

    /**
     * Converts imported text into the column's type, the reverse of getDataAsString. A parse
     * failure propagates as the thrown exception, and integer columns truncate toward zero as in
     * the editor. Non-matching cells return null.
     */
    public Serializable getStringAsData(IloTableCellData cellData, String excelCellValue) throws Exception {
        if (cellData.getDataLocation() != null && cellData.getDataLocation().getTable().equals(_dateTableId) && cellData.getDataLocation().getColIndex() == _dateColumnIndex) {
            IloSchema schema = getODMApplication().getSchemaCatalog().getTableSchema(cellData.getDataLocation().getTable());
            IloDataType oplTimeClass = schema.getColumnAtIndex(cellData.getDataLocation().getColIndex()).getDataType();
            Serializable result;
            if (oplTimeClass == IloDataType.INTEGER) {
                result = new Integer((int) getOplTimeFromDate(_dateFormat.parse(excelCellValue)));
            } else {
                result = new Double(getOplTimeFromDate(_dateFormat.parse(excelCellValue)));
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Formats a matching cell's model value with _dateFormat for export; non-matching cells give
     * null, unlike the empty string returned for a null cell value.
     */
    public String getDataAsString(IloTableCellData cellData) throws Exception {
        if (cellData.getDataLocation() != null && cellData.getDataLocation().getTable().equals(_dateTableId) && cellData.getDataLocation().getColIndex() == _dateColumnIndex) {
            double oplValue;
            // A null cell value is exported as empty text.
            if (cellData.getCellValue() == null) {
                return "";
            }
            if (cellData.getCellValue() instanceof Integer) {
                oplValue = ((Integer) cellData.getCellValue()).intValue();   //integer column
            } else {
                oplValue = ((Double) cellData.getCellValue()).doubleValue(); //float column
            }
            return _dateFormat.format(getDateFromOplTime(oplValue));
        } else {
            return null;
        }
    }

    /**
     * Enables the action only when exactly one row and one column are selected and that cell is
     * not an index cell. The return value is true in every case; the action's enabled state
     * carries the result.
     */
    public boolean editDateEnabled(Action action) {
        IloTableSelectionInterface selection = getTableInteractor().getSelection();
        action.setEnabled(!selection.isEmpty() && selection.getRowCount() == 1 && selection.getColumnCount() == 1 && !(selection.getCellDataLocation(0, 0).isIndexCell()));
        return true;
    }

    //ResourceBundle util ...
    ResourceBundle _resourcesProxy;

    /**
     * Creates one bundle on first use that forwards each key to the application's resource
     * provider with no format arguments; the calendar dialog built in updateEditorComponent takes
     * it for its texts.
     */
    ResourceBundle getResourceBundleProxy() {
        if (_resourcesProxy == null) {
            _resourcesProxy = new ResourceBundle() {
                @Override
                public Object handleGetObject(String key) {
                    return getODMApplication().getResourceProvider().getFormattedString(key, null);
                }

                @Override
                public Enumeration<String> getKeys() {
                    return null;
                }
            };
        }
        return _resourcesProxy;
    }

    /**
     * Names the message resource "date_msg" used by this hook.
     */
    public String[] getResourceFiles() {
        return new String[]{"date_msg"};
    }
}
