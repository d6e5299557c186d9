/*
 * Runs the plug-in's views, hooks, action handler, checkers and scenario updaters outside the
 * studio by taking the studio's role. The constructor splits the input into `param key = value`
 * lines and scenario text, loads the scenarios into one application object and starts a Timer that
 * answers expected dialogs. run dispatches to one job method. Each job builds and binds its
 * objects, drives them with simulated clicks, key presses, selections or direct hook calls, and
 * prints tables, rendered colours and action states. Swing work goes through onEdt, and a job
 * expecting a dialog must put its answer into dialogHandlers, under the dialog's exact title,
 * before the action that opens it.
 */
package example;

import customAction.RemoveNurseActionHandler;
import customView.NursePanel;
import customView.NurseView;
import ilog.hook.IloBiColorHook;
import ilog.hook.IloDerivedColumnHook;
import ilog.hook.IloDerivedTableHook;
import ilog.hook.IloFreezeLinesHook;
import ilog.hook.IloPivotTableCheckBoxHook;
import ilog.hook.IloPivotTableColorHook;
import ilog.hook.IloPivotTableFreezeHook;
import ilog.hook.IloPivotTableViewBicolorHook;
import ilog.hook.IloTableDateHook;
import ilog.hook.IloTableFreezeHook;
import ilog.odm.datasvc.IloDataLocation;
import ilog.odm.datasvc.IloDataServiceContext;
import ilog.odm.datasvc.IloIssue;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;
import ilog.odm.datasvc.IloTemplateInstance;
import ilog.odm.datasvc.internal.IloScenario;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.studio.views.IloSelectionDescription;
import ilog.odm.studio.views.hook.IloPivotTableCellData;
import ilog.odm.studio.views.hook.IloPivotTableInteractor;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloTableEditorHolder;
import ilog.odm.studio.views.hook.IloTableInteractor;
import ilog.odm.studio.views.hook.IloViewInteractor;
import ilog.odm.tasksvc.IloTaskService;
import ilog.odm.viewconfig.IloActionDescription;
import ilog.odm.viewconfig.IloPropertiesAccessor;
import ilog.odm.viewconfig.IloViewDescription;
import nurse.check.MinMaxDataChecker;
import nurse.check.PairingRulesChecker;
import nurse.datasource.PeriodScenarioUpdater;
import nurse.datasource.RandomNurseGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Does the studio's part for the studio plug-in: reads a scenario file, opens the
 * scenarios, creates and drives the plug-in's classes as the studio would, and prints what they
 * computed. Usage: StudioHostExample JOB [INPUT-FILE], JOB one of view, freeze, remove, freezehooks,
 * dates, colours, derived, checks, templates (the input defaults to the job's file in
 * src/example/resources). Windows open for view, freeze, remove and dates.
 */
public class StudioHostExample {
    /**
     * The application every job registers its scenarios, services, views, hooks and handlers with;
     * printTable reads the current scenario from it.
     */
    private final IloODMApplication app = new IloODMApplication();
    /**
     * Registered with app in the constructor; removeNurses waits on it and prints its log.
     */
    private final IloTaskService tasks = new IloTaskService();
    /**
     * Values of the input's param lines, kept in input order; jobs read their settings here, and
     * dates, colours and checks pass the whole map on as properties.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<IloScenario> scenarios;
    /**
     * Answers for expected dialogs, keyed by exact dialog title; answerDialogs removes an entry
     * when it uses it, so each entry answers at most one dialog.
     */
    private final Map<String, Consumer<JDialog>> dialogHandlers = new LinkedHashMap<String, Consumer<JDialog>>();

    public StudioHostExample(List<String> lines) throws Exception {
        StringBuilder data = new StringBuilder();
        for (String line : lines) {
            // A line "param nurse = Anna" stores nurse -> Anna: the key is the text between the
            // 6-character prefix and the first '=', and both sides are trimmed. Such a line needs
            // an '='; without one, indexOf gives -1 and substring throws.
            if (line.startsWith("param ")) {
                int eq = line.indexOf('=');
                params.put(line.substring(6, eq).trim(), line.substring(eq + 1).trim());
            } else {
                // Every other line, blank ones included, goes to the scenario text with its line
                // break restored, so param lines may sit anywhere in the file.
                data.append(line).append('\n');
            }
        }
        scenarios = IloScenario.read(new BufferedReader(new StringReader(data.toString())));
        // Every scenario is added to app before one is made current.
        for (IloScenario s : scenarios)
            app.addScenario(s);
        // The first scenario becomes current, so the input must hold at least one; a second
        // scenario, if present, is set as the comparison with the flag false.
        app.setCurrentScenario(scenarios.get(0));
        if (scenarios.size() > 1)
            app.getComparisonManager().setComparison(scenarios.get(1), false);
        app.addService(IloTaskService.class, tasks);
        // A Swing Timer fires on the event dispatch thread every 100 ms for the life of the
        // process, so dialogs are answered even while a modal dialog holds up the job code that
        // opened it.
        new Timer(100, e -> answerDialogs()).start();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: StudioHostExample view|freeze|remove|freezehooks|dates|colours|derived|checks|templates [INPUT-FILE]");
            System.exit(2);
        }
        // without a file, the job's input in src/example/resources
        String input = args.length == 2 ? args[1] : "src/example/resources/"
                + (args[0].equals("view") || args[0].equals("freeze") ? "schedule" : args[0]) + ".txt";
        StudioHostExample host = new StudioHostExample(Files.readAllLines(Paths.get(input)));
        host.run(args[0]);
        // Exits explicitly, because the windows some jobs leave open would keep the AWT threads
        // running.
        System.exit(0);
    }

    public void run(String job) throws Exception {
        // Each job reads its own param keys; for example, scheduleView needs nurse and
        // dayOffColor. An unknown job name throws before anything is shown.
        switch (job) {
        case "view": scheduleView(); break;
        case "freeze": freezeSchedule(); break;
        case "remove": removeNurses(); break;
        case "freezehooks": freezeHooks(); break;
        case "dates": dates(); break;
        case "colours": colours(); break;
        case "derived": derivedTables(); break;
        case "checks": checks(); break;
        case "templates": templates(); break;
        default: throw new IllegalArgumentException("unknown job " + job);
        }
    }

    // ---- job view: the nurse schedule view ----

    private NurseView view;
    /**
     * Set by openView on the EDT and read by later EDT blocks of the view and freeze jobs; null
     * until openView has run.
     */
    private NursePanel panel;

    /** Opens the nurse view in a window, as the studio does for a configured custom view. */
    private void openView() throws Exception {
        // All of openView's Swing work runs in one EDT block: the view is created, installed with
        // app and given a data listener, and only then is its panel put in a frame under the
        // toolbar.
        onEdt(() -> {
            view = new NurseView(new IloViewDescription("nurseSchedule"), app);
            app.install(view);
            app.addDataListener(view.getDataListener());
            panel = (NursePanel) view.getPanel();
            JFrame frame = new JFrame("Nurse schedule - " + app.getCurrentScenario());
            frame.getContentPane().add(app.getMenuFactory().makeToolBar(), BorderLayout.NORTH);
            frame.getContentPane().add(panel, BorderLayout.CENTER);
            frame.setSize(700, 500);
            frame.setVisible(true);
            // Prints the summary's displayable flag before any nurse is chosen.
            System.out.println("displayable: " + view.getSummary().isDisplayable());
            // Selects the nurse named by the nurse param in the panel's nurse combo box;
            // printSchedule afterwards reads what the table and fields show.
            panel.getNurseListCB().setSelectedItem(params.get("nurse"));
        });
    }

    private void scheduleView() throws Exception {
        openView();
        onEdt(() -> {
            printSchedule("schedule of " + params.get("nurse"));
            // Turns comparison on with the reference scenario and the flag true; legendChanged is
            // called after each comparison change before the table is read again.
            app.getComparisonManager().setComparison(app.getComparisonManager().getReferenceScenario(), true);
            view.legendChanged();
            printSchedule("compared with " + app.getComparisonManager().getReferenceScenario());
        });
        // dayOffColor is "red,green,blue"; for example, "255,200,0" gives Color(255,200,0). A part
        // outside 0..255 makes the Color constructor throw, and fewer than three parts cause an
        // ArrayIndexOutOfBoundsException.
        String[] rgb = params.get("dayOffColor").split(",");
        Color wanted = new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
        // Registered before the swatch is clicked: answerDialogs, run from the Timer while the
        // modal dialog is up, matches the dialog by this localized title, sets its colour chooser
        // to the wanted colour and presses OK.
        dialogHandlers.put(app.getResourceProvider().getFormattedString("LegendColorEditor.title", null), d -> {
            find(d, JColorChooser.class).setColor(wanted);
            button(d, "OK").doClick();
        });
        onEdt(() -> {
            // Switches comparison off again, with the flag false, before the swatch is clicked and
            // the colours are read.
            app.getComparisonManager().setComparison(app.getComparisonManager().getReferenceScenario(), false);
            view.legendChanged();
            JPanel swatch = panel.getDayOffLegendColorPanel();
            // Dispatches a single MOUSE_CLICKED (click count 1) at (2,2) with no modifiers
            // straight to the swatch, which runs its mouse listeners synchronously on this thread.
            swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false));
            JTable t = panel.getScheduleTable();
            // For each row, prepareRenderer returns the component configured for column 1 as the
            // table would paint it, so its background is the colour shown.
            for (int r = 0; r < t.getRowCount(); r++)
                System.out.println("day-off colour of " + t.getValueAt(r, 0) + ": " + rgb(t.prepareRenderer(t.getCellRenderer(r, 1), r, 1).getBackground()));
        });
    }

    /**
     * Each column is padded to 22 characters and the line's trailing padding is trimmed. For
     * example, "Anna" and "Day" print as "Anna", 18 spaces, then "Day", and a null cell prints
     * "-". Values longer than 22 characters are not cut and push later columns right.
     */
    private void printSchedule(String title) {
        JTable t = panel.getScheduleTable();
        System.out.println("== " + title);
        StringBuilder head = new StringBuilder();
        for (int c = 0; c < t.getColumnCount(); c++)
            head.append(String.format("%-22s", t.getColumnName(c)));
        System.out.println(head.toString().trim());
        for (int r = 0; r < t.getRowCount(); r++) {
            StringBuilder line = new StringBuilder();
            for (int c = 0; c < t.getColumnCount(); c++)
                line.append(String.format("%-22s", t.getValueAt(r, c) == null ? "-" : t.getValueAt(r, c)));
            System.out.println(line.toString().trim());
        }
        System.out.println("qualification " + panel.getQualificationField().getText() + ", seniority " + panel.getSeniorityField().getText()
                + ", pay rate " + panel.getPayRateField().getText() + ", worked " + panel.getWorkedHoursField().getText()
                + ", cost " + panel.getCostField().getText());
    }

    // ---- job freeze: freeze, unfreeze and copy schedule cells ----

    private void freezeSchedule() throws Exception {
        openView();
        onEdt(() -> {
            JTable t = panel.getScheduleTable();
            // freezeCells is "row,column;row,column", e.g. "0,1;2,3". Each pair is selected alone,
            // because both flags false clear the earlier selection, before the popup is opened for
            // it.
            for (String cell : params.get("freezeCells").split(";")) {
                String[] rc = cell.split(",");
                t.changeSelection(Integer.parseInt(rc[0]), Integer.parseInt(rc[1]), false, false);
                JPopupMenu menu = popup(t);
                System.out.println("cell " + t.getValueAt(Integer.parseInt(rc[0]), 0) + " / " + t.getColumnName(Integer.parseInt(rc[1])) + ": menu " + menuState(menu));
                // Freeze is clicked only while the freeze action is enabled, so a disabled freeze
                // leaves the cell as it is. The menu is hidden either way before the next cell.
                if (app.getMenuFactory().getAction("freeze").isEnabled())
                    item(menu, "Freeze").doClick();
                menu.setVisible(false);
            }
            printTable("app.REQUIRED_ASSIGNMENTS");
            printTable("app.SHIFTS_OFF");
            System.out.println("frozen cells now: " + frozenCells(t));
            // Selects every cell and runs Copy; the clipboard is read only after this EDT block
            // has returned.
            t.selectAll();
            app.runAction("Copy");
        });
        // getData throws UnsupportedFlavorException if the clipboard holds no text.
        System.out.println("copied:\n" + Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        onEdt(() -> {
            // Refreshes the action states after the copy, before the unfreeze action's enabled
            // flag is printed and the action is run.
            app.updateActions();
            System.out.println("unfreeze enabled: " + app.getMenuFactory().getAction("unfreeze").isEnabled());
            app.runAction("unfreeze");
            printTable("app.REQUIRED_ASSIGNMENTS");
            printTable("app.SHIFTS_OFF");
            System.out.println("frozen cells now: " + frozenCells(panel.getScheduleTable()));
        });
    }

    /**
     * Lists positions "row,column" that the model reports frozen, e.g. "[0,1, 2,3]". Column 0 is
     * skipped because it holds the row's label, as the prints elsewhere use it.
     */
    private static String frozenCells(JTable t) {
        customView.NurseScheduleTableModel m = (customView.NurseScheduleTableModel) t.getModel();
        List<String> cells = new ArrayList<String>();
        for (int r = 0; r < t.getRowCount(); r++)
            for (int c = 1; c < t.getColumnCount(); c++)
                if (m.isCellFrozen(r, c))
                    cells.add(r + "," + c);
        return cells.toString();
    }

    /** Right-clicks the table, as a user opening the popup menu. */
    private static JPopupMenu popup(JTable t) {
        // Sends a MOUSE_PRESSED with popupTrigger true and button 3 at (5,5). It then searches
        // every showing window, and the windows it owns, and returns the first visible JPopupMenu
        // found.
        t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        for (Window w : Window.getWindows())
            if (w.isShowing())
                for (JPopupMenu m : findAll(w, JPopupMenu.class))
                    if (m.isVisible())
                        return m;
        throw new IllegalStateException("no popup menu shown");
    }

    /**
     * Gives the item texts in menu order, with disabled ones marked, e.g. "[Freeze, Unfreeze
     * (disabled)]"; separators and other non-item children are left out.
     */
    private static String menuState(JPopupMenu menu) {
        List<String> s = new ArrayList<String>();
        for (Component c : menu.getComponents())
            if (c instanceof JMenuItem)
                s.add(((JMenuItem) c).getText() + (c.isEnabled() ? "" : " (disabled)"));
        return s.toString();
    }

    private static JMenuItem item(JPopupMenu menu, String text) {
        for (Component c : menu.getComponents())
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
                return (JMenuItem) c;
        throw new IllegalStateException("no menu item " + text);
    }

    // ---- job remove: remove nurses ----

    private void removeNurses() throws Exception {
        // Installed before the toolbar is made in the frame below, and its enabled state is read
        // only after updateActions.
        RemoveNurseActionHandler handler = new RemoveNurseActionHandler(app, new IloActionDescription("removeNurseAction"));
        app.install(handler);
        // remove is a comma list of names, e.g. "Anna,Bob". Spaces are kept, so "Anna, Bob" would
        // look for " Bob".
        List<String> names = Arrays.asList(params.get("remove").split(","));
        dialogHandlers.put(app.getResourceProvider().getFormattedString("dialog.nurseChooser.title", null), d -> {
            // Selects every list entry equal to one of the names in one setSelectedIndices call.
            // Names not in the list are ignored, and an entry must equal the String name for
            // contains to match.
            JList<?> list = find(d, JList.class);
            List<Integer> indices = new ArrayList<Integer>();
            for (int i = 0; i < list.getModel().getSize(); i++)
                if (names.contains(list.getModel().getElementAt(i)))
                    indices.add(i);
            list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
            // Then presses the button whose text is the chooser's approve label from the
            // resources.
            button(d, app.getResourceProvider().getFormattedString("dialog.nurseChooser.approve", null)).doClick();
        });
        // A dialog titled "Message" is printed and closed. Like every handler, this one is removed
        // after one use, so only the first such dialog is answered.
        dialogHandlers.put("Message", d -> {
            System.out.println("message: " + find(d, JOptionPane.class).getMessage());
            d.dispose();
        });
        onEdt(() -> {
            JFrame frame = new JFrame("Nurse scheduling");
            frame.getContentPane().add(app.getMenuFactory().makeToolBar(), BorderLayout.NORTH);
            frame.setSize(400, 100);
            frame.setVisible(true);
            app.updateActions();
            System.out.println("remove nurses enabled: " + app.getMenuFactory().getAction("removeNurseAction").isEnabled());
            // The click starts the handler from its toolbar button; the Timer answers the chooser
            // and message dialogs that follow.
            button(frame, "Remove Nurses...").doClick();
        });
        // Waits until the task service has no work and pauses. Then it runs an empty EDT block,
        // which returns only after all events queued before it have run.
        tasks.awaitIdle();
        Thread.sleep(500);
        onEdt(() -> { });
        for (String line : tasks.getLog())
            System.out.println("task " + line);
        // The ids come from the first scenario, but printTable looks them up in the current one,
        // which is that same scenario unless a job changed it.
        for (String id : scenarios.get(0).getTableIds())
            printTable(id);
    }

    // ---- job freezehooks: freeze hooks ----

    private void freezeHooks() throws Exception {
        IloTable out = app.getCurrentScenario().getTable("app.NURSE_ASSIGNMENTS");
        // select holds 0-based positions in the table's row iteration order; "0,2" picks the first
        // and third row. A position past the end throws IndexOutOfBoundsException.
        List<IloRow> rows = new ArrayList<IloRow>(out.getRows());
        List<IloRow> selected = new ArrayList<IloRow>();
        for (String i : params.get("select").split(","))
            selected.add(rows.get(Integer.parseInt(i)));
        // One property group, assignments, links output column ASSIGNED of app.NURSE_ASSIGNMENTS
        // to column REQUIRED of app.REQUIRED_ASSIGNMENTS. The table view's selection description
        // below uses the same group name.
        IloPropertiesAccessor groups = new IloPropertiesAccessor()
                .set("assignments", "outputTableId", "app.NURSE_ASSIGNMENTS").set("assignments", "outputColumnId", "ASSIGNED")
                .set("assignments", "freezeTableId", "app.REQUIRED_ASSIGNMENTS").set("assignments", "freezeColumnId", "REQUIRED");
        // One view interactor is shared by all three hooks.
        IloViewInteractor viewInteractor = new IloViewInteractor();

        System.out.println("== table view: freeze the selected ASSIGNED cells");
        IloTableInteractor tableView = new IloTableInteractor(app, new JTable());
        IloTableFreezeHook tableHook = new IloTableFreezeHook();
        tableHook.bind(app, groups, tableView, viewInteractor);
        tableHook.init();
        IloMessageMapper tableActions = app.install(tableHook);
        // One cell per selected row, all in column 5, as an n-by-1 block.
        IloTableCellData[][] cells = new IloTableCellData[selected.size()][1];
        for (int i = 0; i < cells.length; i++)
            cells[i][0] = cell(out, selected.get(i), 5);
        tableView.setSelection(cells, new IloSelectionDescription("assignments"));
        // state() lets the mapper set the enabled flag of the shared action before it is read.
        System.out.println("freeze enabled: " + state(tableActions, "freeze") + ", unfreeze enabled: " + state(tableActions, "unfreeze"));
        tableActions.invokeAction("freeze");
        printTable("app.REQUIRED_ASSIGNMENTS");
        // Renders column 5 of every row, selected or not. A null tooltip prints as not frozen.
        // Otherwise it prints the tooltip, the background and whether the foreground is the
        // legend's relax colour, compared by identity. A returned component other than the label
        // is marked as an overlay.
        for (IloRow row : out.getRows()) {
            JLabel label = new JLabel(String.valueOf(row.getValue(5)));
            Component c = tableHook.updateRendererComponent(label, cell(out, row, 5), false, false, null, row.getValue(5));
            System.out.println(row + " -> " + (label.getToolTipText() == null ? "not frozen" : label.getToolTipText() + ", background " + rgb(label.getBackground()) + (label.getForeground() == app.getLegendManager().getRelaxColor() ? ", relaxed" : "")) + (c != label ? " (frozen overlay)" : ""));
        }
        tableActions.invokeAction("unfreeze");
        printTable("app.REQUIRED_ASSIGNMENTS");

        System.out.println("== pivot view: freeze one cell that gathers the selected values");
        // The pivot cell built below gathers one location and one value per selected row into a
        // single cell.
        IloPivotTableInteractor pivotView = new IloPivotTableInteractor();
        IloPivotTableFreezeHook pivotHook = new IloPivotTableFreezeHook();
        pivotHook.bind(app, groups, pivotView, viewInteractor);
        pivotHook.init();
        IloMessageMapper pivotActions = app.install(pivotHook);
        List<IloDataLocation> locations = new ArrayList<IloDataLocation>();
        List<Serializable> values = new ArrayList<Serializable>();
        for (IloRow row : selected) {
            locations.add(new IloDataLocation(out.getTableSchema().getId(), 5, row.getRowKey()));
            values.add(row.getValue(5));
        }
        IloPivotTableCellData pivotCell = new IloPivotTableCellData(locations, values, false);
        pivotView.setSelection(List.of(pivotCell), new IloSelectionDescription("assignmentPivot"));
        System.out.println("freeze enabled: " + state(pivotActions, "freeze"));
        pivotActions.invokeAction("freeze");
        printTable("app.REQUIRED_ASSIGNMENTS");
        JLabel label = new JLabel();
        // The pivot renderer gets a fresh JTable, row and column 0 and null for the remaining
        // arguments; only the background of what it returns is printed.
        System.out.println("pivot cell background: " + rgb(pivotHook.updateDataRendererComponent(label, pivotCell, new JTable(), null, false, false, 0, 0, null, null).getBackground()));
        System.out.println("unfreeze enabled: " + state(pivotActions, "unfreeze"));
        pivotActions.invokeAction("unfreeze");
        printTable("app.REQUIRED_ASSIGNMENTS");

        System.out.println("== freeze whole lines into app.FROZEN_ASSIGNMENTS");
        IloFreezeLinesHook linesHook = new IloFreezeLinesHook();
        // The lines hook reads targetTableId from the null group. It shares tableView, whose
        // selection is still the n-by-1 block set for the table freeze.
        linesHook.bind(app, new IloPropertiesAccessor().set(null, "targetTableId", "app.FROZEN_ASSIGNMENTS"), tableView, viewInteractor);
        linesHook.init();
        IloMessageMapper lineActions = app.install(linesHook);
        System.out.println("freeze lines enabled: " + state(lineActions, "freezeLines"));
        lineActions.invokeAction("freezeLines");
        printTable("app.FROZEN_ASSIGNMENTS");
        for (IloRow row : out.getRows()) {
            JLabel l = new JLabel();
            // Each label starts white, so a background still white after rendering column 0 is
            // read as not frozen.
            l.setBackground(Color.WHITE);
            linesHook.updateRendererComponent(l, cell(out, row, 0), false, false, null, null);
            System.out.println(row + " -> " + (Color.WHITE.equals(l.getBackground()) ? "not frozen" : "frozen, background " + rgb(l.getBackground())));
        }
        System.out.println("unfreeze lines enabled: " + state(lineActions, "unfreezeLines"));
        lineActions.invokeAction("unfreezeLines");
        printTable("app.FROZEN_ASSIGNMENTS");
    }

    /**
     * The view row is the row's position in the iteration order of table.getRows(), found with
     * equals, or -1 if absent. The last argument says whether the column belongs to the primary
     * key.
     */
    private static IloTableCellData cell(IloTable table, IloRow row, int col) {
        int r = new ArrayList<IloRow>(table.getRows()).indexOf(row);
        return new IloTableCellData(new IloDataLocation(table.getTableSchema().getId(), col, row.getRowKey()), row.getValue(col), r, col,
                table.getTableSchema().getPrimaryKeyColumns().contains(table.getTableSchema().getColumnAtIndex(col)));
    }

    /**
     * Takes the shared action object from the menu factory and lets mapper.updateState set its
     * enabled flag for actionId, then reads it back. The result depends on the selection held by
     * the hook's interactor at that moment.
     */
    private boolean state(IloMessageMapper mapper, String actionId) {
        Action action = app.getMenuFactory().getAction(actionId);
        mapper.updateState(actionId, action);
        return action.isEnabled();
    }

    // ---- job dates: model time as dates ----

    private void dates() throws Exception {
        // Every param goes into the null group, so the date hook sees tableId, columnId, newDate
        // and any other key.
        IloPropertiesAccessor props = new IloPropertiesAccessor();
        for (Map.Entry<String, String> p : params.entrySet())
            props.set(null, p.getKey(), p.getValue());
        IloTable table = app.getCurrentScenario().getTable(params.get("tableId"));
        // columnId is looked up by name in the table's schema.
        int col = table.getTableSchema().getColumnIndex(params.get("columnId"));
        onEdt(() -> {
            JTable jtable = new JTable();
            JFrame frame = new JFrame("Trainings");
            frame.getContentPane().add(new JScrollPane(jtable));
            IloTableInteractor tableView = new IloTableInteractor(app, jtable);
            IloTableDateHook hook = new IloTableDateHook();
            hook.bind(app, props, tableView, new IloViewInteractor());
            hook.init();
            app.install(hook);
            for (IloRow row : table.getRows()) {
                IloTableCellData c = cell(table, row, col);
                // For each row, prints the text the renderer puts on a fresh label and the export
                // string. The export is skipped, and "-" printed, when the cell value is null.
                JLabel shown = (JLabel) hook.updateRendererComponent(new JLabel(), c, false, false, null, null);
                System.out.println(row + " shown as '" + shown.getText() + "', exported as " + (c.getCellValue() == null ? "-" : hook.getDataAsString(c)));
            }
            // The first row in iteration order is edited; an empty table makes next() throw
            // NoSuchElementException.
            IloRow first = table.getRows().iterator().next();
            IloTableEditorHolder holder = new IloTableEditorHolder();
            // The hook returns a panel in place of the given text field; the field typed into is
            // the first JTextField found inside it.
            JPanel editor = (JPanel) hook.updateEditorComponent(new JTextField(), cell(table, first, col), true, holder);
            tableView.startEditing(cell(table, first, col), holder);
            JTextField field = find(editor, JTextField.class);
            System.out.println("editor opens on '" + field.getText() + "'");
            field.setText(params.get("newDate"));
            // Enter is delivered by calling each key listener of the field directly, so whatever
            // they do with the text happens within this EDT block, before the row is printed.
            KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
            for (KeyListener l : field.getKeyListeners())
                l.keyPressed(enter);
            System.out.println("after typing " + params.get("newDate") + " and Enter: " + first);
            // Converts the same text separately, for comparison with what the editor stored in the
            // row.
            System.out.println("imported '" + params.get("newDate") + "' as " + hook.getStringAsData(cell(table, first, col), params.get("newDate")));
            frame.dispose();
        });
    }

    // ---- job colours: row stripes, pay-rate colours, check boxes ----

    private void colours() throws Exception {
        // As in dates, every param goes into the null group.
        IloPropertiesAccessor props = new IloPropertiesAccessor();
        for (Map.Entry<String, String> p : params.entrySet())
            props.set(null, p.getKey(), p.getValue());
        IloTable nurses = app.getCurrentScenario().getTable("app.NURSES");
        // A one-cell JTable serves only as the table argument that the renderers and editors need.
        JTable jtable = new JTable(1, 1);
        IloBiColorHook stripes = new IloBiColorHook();
        stripes.bind(app, props, new IloTableInteractor(app, jtable), new IloViewInteractor());
        stripes.init();
        IloPivotTableViewBicolorHook pivotStripes = new IloPivotTableViewBicolorHook();
        IloPivotTableColorHook payColours = new IloPivotTableColorHook();
        IloPivotTableCheckBoxHook checkBoxes = new IloPivotTableCheckBoxHook();
        // The three pivot hooks are bound and initialized alike, each with its own pivot
        // interactor and view interactor.
        for (ilog.odm.studio.views.hook.IloPivotTableViewHook h : List.of(pivotStripes, payColours, checkBoxes)) {
            h.bind(app, props, new IloPivotTableInteractor(), new IloViewInteractor());
            h.init();
        }
        // r counts rows in iteration order and is passed as the pivot row, with column 3, so the
        // pivot stripe hook sees the same row numbers as the table.
        int r = 0;
        for (IloRow row : nurses.getRows()) {
            JLabel tableCell = new JLabel(row.getStringValue(0));
            Component striped = stripes.updateRendererComponent(tableCell, cell(nurses, row, 0), false, false, null, null);
            IloPivotTableCellData pay = new IloPivotTableCellData(List.of(new IloDataLocation("app.NURSES", 3, row.getRowKey())), List.of(row.getValue(3)), false);
            JLabel pivotCell = new JLabel(row.getStringValue(3));
            pivotCell.setOpaque(true);
            pivotCell.setBackground(Color.WHITE);
            // The pivot stripe colour is sampled from the painted component, while the table
            // stripe and the pay colour come from getBackground and getForeground.
            Component pivotStriped = pivotStripes.updateDataRendererComponent(pivotCell, pay, jtable, row.getValue(3), false, false, r, 3, null, null);
            Component coloured = payColours.updateDataRendererComponent(new JLabel(), pay, jtable, row.getValue(3), false, false, r, 3, null, null);
            System.out.println(row.getStringValue(0) + ": table row " + rgb(striped.getBackground()) + ", pivot row " + rgb(pixel(pivotStriped))
                    + ", pay rate " + row.getValue(3) + " in " + rgb(coloured.getForeground()));
            r++;
        }
        for (IloRow row : app.getCurrentScenario().getTable("app.VACATIONS").getRows()) {
            // Column 2 of each vacation row becomes a pivot cell, built with the last flag true,
            // unlike the pay cells.
            IloPivotTableCellData off = new IloPivotTableCellData(List.of(new IloDataLocation("app.VACATIONS", 2, row.getRowKey())), List.of(row.getValue(2)), true);
            Component c = checkBoxes.updateDataRendererComponent(new JLabel(), off, jtable, row.getValue(2), false, false, 0, 0, null, null);
            // The editor starts from the JTable's default Boolean editor component prepared with
            // FALSE at row 0, column 0. The hook's result prints as a check-box state or, if it is
            // not a JCheckBox, through toString.
            Component e = checkBoxes.updateDataEditorComponent(jtable.getDefaultEditor(Boolean.class).getTableCellEditorComponent(jtable, Boolean.FALSE, false, 0, 0),
                    off, jtable, row.getValue(2), false, 0, 0, new IloTableEditorHolder());
            System.out.println(row + ": shown as " + (c instanceof JCheckBox ? "check box " + (((JCheckBox) c).isSelected() ? "[x]" : "[ ]") : c.getClass().getSimpleName())
                    + ", edited in " + (e instanceof JCheckBox ? "check box " + (((JCheckBox) e).isSelected() ? "[x]" : "[ ]") : e)
                    + ", as text '" + checkBoxes.getDataAsString(off) + "', text 'false' read as " + checkBoxes.getStringAsData(off, "false"));
        }
    }

    /** The colour a renderer paints in the middle of a cell. */
    private static Color pixel(Component c) {
        // Paints the component into a 40x16 RGB image and reads the pixel at x 38, y 8, half way
        // down and two pixels in from the right edge. The image starts black and has no alpha, so
        // an unpainted area reads as #000000.
        BufferedImage img = new BufferedImage(40, 16, BufferedImage.TYPE_INT_RGB);
        c.setBounds(0, 0, 40, 16);
        // Lays out the children of a container before painting; they could otherwise still have
        // zero bounds.
        if (c instanceof Container)
            ((Container) c).doLayout();
        c.paint(img.getGraphics());
        return new Color(img.getRGB(38, 8));
    }

    // ---- job derived: derived tables ----

    private void derivedTables() throws Exception {
        // Both content managers are attached to the first scenario; printTable reads the tables
        // from the current one, the same scenario unless changed.
        IloScenario s = scenarios.get(0);
        // app.NURSE_DAYS_OFF gets a derived-column hook over app.VACATIONS, and app.SHIFT_DEMAND a
        // derived-table hook over five source tables. Both are printed before and after a vacation
        // is added.
        s.setContentManager("app.NURSE_DAYS_OFF", new IloDerivedColumnHook(), "app.VACATIONS");
        s.setContentManager("app.SHIFT_DEMAND", new IloDerivedTableHook(), "app.NURSES", "app.SHIFTS", "app.VACATIONS", "app.SHIFTS_OFF", "app.WEEKDAYS");
        printTable("app.NURSE_DAYS_OFF");
        printTable("app.SHIFT_DEMAND");
        // addVacation is "first;second", the values of the new row's first two columns; the third
        // column is set to TRUE, and any further parts are ignored.
        String[] vacation = params.get("addVacation").split(";");
        IloTable vacations = s.getTable("app.VACATIONS");
        System.out.println("== new vacation " + Arrays.toString(vacation));
        // The row is added through the edit factory, on the EDT, as an add-row event at index -1,
        // with no selection before or after, under the label "Add vacation".
        onEdt(() -> app.getEditFactory().registerEditEvent(
                new IloAddRowEvent(this, "app.VACATIONS", vacations.getTableSchema(), vacations.makeNewRow(new Serializable[] { vacation[0], vacation[1], Boolean.TRUE }), -1),
                IloSelectionDescription.NoSelection(), IloSelectionDescription.NoSelection(), "Add vacation"));
        printTable("app.NURSE_DAYS_OFF");
        printTable("app.SHIFT_DEMAND");
    }

    // ---- job checks: data checkers ----

    private void checks() throws Exception {
        // The params become Properties for MinMaxDataChecker; the context is an empty anonymous
        // implementation.
        Properties p = new Properties();
        p.putAll(params);
        IloDataServiceContext context = new IloDataServiceContext() { };
        new MinMaxDataChecker(p).check(app.getCurrentScenario(), context);
        new PairingRulesChecker().check(app.getCurrentScenario(), context);
        // Both checkers report into the current scenario's issues report, listed here with each
        // issue's row resolved from its location.
        List<IloIssue> issues = app.getCurrentScenario().getIssuesReport().getIssues();
        for (IloIssue issue : issues) {
            IloRow row = issue.getLocation().getRow(app.getCurrentScenario());
            System.out.println(issue.getType() + " " + issue.getLocation().getTable() + " " + row + ": " + issue.getMessage());
        }
        System.out.println(issues.size() + " issue(s)");
    }

    // ---- job templates: scenario templates ----

    private void templates() throws Exception {
        IloDataServiceContext context = new IloDataServiceContext() { };
        // The same params serve as the template instance for both updaters; the keys printed here
        // ("Day 1" to "Year 2", then "count") come from that map.
        new PeriodScenarioUpdater().updateScenario(app.getCurrentScenario(), new IloTemplateInstance(params), context);
        System.out.println("== new period " + params.get("Day 1") + " " + params.get("Month 1") + " " + params.get("Year 1") + " to "
                + params.get("Day 2") + " " + params.get("Month 2") + " " + params.get("Year 2"));
        printTable("app.WEEKDAYS");
        printTable("app.SHIFTS");
        printTable("app.VACATIONS");
        printTable("app.REQUIRED_ASSIGNMENTS");
        // The nurse generator runs on the scenario as the period updater left it.
        new RandomNurseGenerator().updateScenario(app.getCurrentScenario(), new IloTemplateInstance(params), context);
        System.out.println("== " + params.get("count") + " random nurses");
        printTable("app.NURSES");
        printTable("app.NURSE_SKILLS");
        printTable("app.VACATIONS");
    }

    // ---- host helpers ----

    private void printTable(String id) {
        // Reads the table from the current scenario and prints the row count, then the toString of
        // each row, indented.
        IloTable t = app.getCurrentScenario().getTable(id);
        System.out.println(id + " (" + t.getRows().size() + " rows)");
        for (IloRow row : t.getRows())
            System.out.println("  " + row);
    }

    /**
     * For example, Color(255,200,0) gives "#ffc800"; alpha is dropped, and null gives "none".
     */
    private static String rgb(Color c) {
        return c == null ? "none" : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /** Answers the modal dialogs the plug-in opens, as the user would. */
    private void answerDialogs() {
        // Runs on the EDT from the Timer and looks only at showing JDialogs, leaving open any
        // whose title has no handler. remove() both finds and drops the handler, so a second
        // dialog with the same title waits for a new entry.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                Consumer<JDialog> answer = dialogHandlers.remove(((JDialog) w).getTitle());
                if (answer != null)
                    answer.accept((JDialog) w);
            }
        }
    }

    /**
     * Takes the first AbstractButton, in findAll's order, whose text equals text, so menu items
     * and check boxes can match too; if none matches, it throws.
     */
    private static AbstractButton button(Container c, String text) {
        for (AbstractButton b : findAll(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new IllegalStateException("no button " + text);
    }

    /**
     * First match in findAll's depth-first order, which tries the container itself first.
     */
    private static <T> T find(Container c, Class<T> type) {
        List<T> all = findAll(c, type);
        if (all.isEmpty())
            throw new IllegalStateException("no " + type.getSimpleName());
        return all.get(0);
    }

    /**
     * Searches depth-first: c itself if it is of the type, then each child container's subtree in
     * component order, then, for a window, the subtrees of its owned windows. Popup and dialog
     * windows owned by a frame are reached that way.
     */
    private static <T> List<T> findAll(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(c))
            found.add(type.cast(c));
        for (Component child : c.getComponents())
            if (child instanceof Container)
                found.addAll(findAll((Container) child, type));
        if (c instanceof Window)
            for (Window owned : ((Window) c).getOwnedWindows())
                found.addAll(findAll(owned, type));
        return found;
    }

    /**
     * Like Runnable, but run may throw a checked exception, which onEdt passes back.
     */
    interface EdtWork {
        void run() throws Exception;
    }

    /**
     * Runs work on the event dispatch thread and waits for it. Any Exception it throws, runtime
     * ones included, is kept and rethrown on the calling thread, while an Error comes back wrapped
     * by invokeAndWait. invokeAndWait throws if called on the EDT itself, and onEdt is called only
     * from the main thread.
     */
    private static void onEdt(EdtWork work) throws Exception {
        // A one-element array lets the lambda hand the exception out, since captured locals must
        // be effectively final.
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                work.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }
}
