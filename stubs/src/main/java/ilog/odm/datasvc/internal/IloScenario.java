/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloColumn;
import ilog.odm.datasvc.IloDataType;
import ilog.odm.datasvc.IloDerivedTableContentManager;
import ilog.odm.datasvc.IloIssuesReport;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowAddedEvent;
import ilog.odm.datasvc.IloRowChangedEvent;
import ilog.odm.datasvc.IloRowDeletedEvent;
import ilog.odm.datasvc.IloScenarioLink;
import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;
import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloCompositeEvent;
import ilog.odm.scenario.data.event.IloDataEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloTableEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's scenario: its tables, issues report, data listeners and derived-table managers.
 * Edits (data events) are applied in the order given; then the derived tables are recomputed and
 * every data listener hears notificationStart, one call an event, and notificationEnd.
 */
public class IloScenario implements ilog.odm.datasvc.IloScenario, IloScenarioLink {
    private String name;
    private final Map<String, IloTableImpl> tables = new LinkedHashMap<String, IloTableImpl>();
    private final IloIssuesReport issuesReport = new IloIssuesReport();
    private final List<IloDataListener> listeners = new ArrayList<IloDataListener>();
    private final List<IloDerivedTableContentManager> managers = new ArrayList<IloDerivedTableContentManager>();
    private final Set<IloTableImpl> pending = new LinkedHashSet<IloTableImpl>();
    private int batchDepth;
    private boolean applying;

    public IloScenario(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IloScenario getScenario() {
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Here addLock only wraps the mode in a new lock object and removeLock has an empty body, so
     * no lock is ever held or released and concurrent edits are not excluded, unlike the studio,
     * where a lock taken on a scenario guards it until it is removed.
     */
    public ilog.odm.datasvc.IloLock addLock(int mode) {
        return new ilog.odm.datasvc.IloLock(mode);
    }

    public void removeLock(ilog.odm.datasvc.IloLock lock) {
    }

    /** Kept in memory: nothing to store. */
    public void save() {
    }

    public IloTable getTable(String tableId) {
        return tables.get(tableId);
    }

    public List<String> getTableIds() {
        return new ArrayList<String>(tables.keySet());
    }

    public IloIssuesReport getIssuesReport() {
        return issuesReport;
    }

    public IloTableImpl addTable(IloSchema schema) {
        IloTableImpl table = new IloTableImpl(this, schema);
        tables.put(schema.getId(), table);
        return table;
    }

    public void addDataListener(IloDataListener listener) {
        listeners.add(listener);
    }

    /** Makes the manager compute the derived table from the named master tables. */
    public void setContentManager(String derivedTableId, IloDerivedTableContentManager manager, String... masterTableIds) {
        Map<String, IloTable> masters = new HashMap<String, IloTable>();
        for (String id : masterTableIds)
            masters.put(id, getTable(id));
        managers.add(manager);
        manager.bind(getTable(derivedTableId), masters);
    }

    public void beginModifications() {
        batchDepth++;
    }

    public void endModifications() {
        if (--batchDepth == 0)
            flush(new ArrayList<IloTableImpl>(pending));
    }

    /** A table changed outside an edit: heard at once, or when the batch around it ends. */
    void touched(IloTableImpl table) {
        if (applying)
            return;
        pending.add(table);
        if (batchDepth == 0 && !table.inBatch())
            flush(List.of(table));
    }

    void batchEnded(IloTableImpl table) {
        if (batchDepth == 0 && pending.contains(table))
            flush(List.of(table));
    }

    private void flush(List<IloTableImpl> changed) {
        pending.removeAll(changed);
        if (changed.isEmpty())
            return;
        List<IloDataEvent> events = new ArrayList<IloDataEvent>();
        for (IloTableImpl t : changed)
            events.add(new IloTableChangeEvent(this, t.getId(), t.getTableSchema()));
        notifyAll(events);
    }

    /** Applies an edit (one event or a composite) in order, then tells managers and listeners. */
    public void apply(IloDataEvent event) {
        List<IloDataEvent> flat = new ArrayList<IloDataEvent>();
        flatten(event, flat);
        applying = true;
        try {
            for (IloDataEvent e : flat)
                applyOne((IloTableEvent) e);
        } finally {
            applying = false;
        }
        notifyAll(flat);
    }

    private static void flatten(IloDataEvent event, List<IloDataEvent> into) {
        if (event instanceof IloCompositeEvent) {
            for (IloDataEvent e : ((IloCompositeEvent) event).getEvents())
                flatten(e, into);
        } else {
            into.add(event);
        }
    }

    private void applyOne(IloTableEvent e) {
        IloTableImpl table = tables.get(e.getTable());
        if (e instanceof IloValueChangeEvent) {
            IloValueChangeEvent v = (IloValueChangeEvent) e;
            table.getRows().get(v.getFirstRow()).setValue(v.getMinCol(), v.getNewValue());
        } else if (e instanceof IloAddRowEvent) {
            table.insertRow(((IloAddRowEvent) e).getFirstRow(), ((IloAddRowEvent) e).getRow());
        } else if (e instanceof IloDeleteRowEvent) {
            table.removeRow(((IloDeleteRowEvent) e).getFirstRow());
        }
    }

    private void notifyAll(List<IloDataEvent> events) {
        for (IloDataEvent e : events) {
            IloTableImpl table = tables.get(((IloTableEvent) e).getTable());
            for (IloDerivedTableContentManager m : managers) {
                if (!m.isMaster(table))
                    continue;
                IloRow row = e instanceof IloAddRowEvent ? ((IloAddRowEvent) e).getRow()
                        : e instanceof IloDeleteRowEvent ? ((IloDeleteRowEvent) e).getRow() : null;
                m.fire(e instanceof IloAddRowEvent ? new IloRowAddedEvent(table, row)
                        : e instanceof IloDeleteRowEvent ? new IloRowDeletedEvent(table, row)
                        : e instanceof IloValueChangeEvent ? new IloRowChangedEvent(table, table.getRows().get(((IloValueChangeEvent) e).getFirstRow()))
                        : new ilog.odm.datasvc.IloTableEvent(table));
            }
        }
        for (IloDataListener l : new ArrayList<IloDataListener>(listeners)) {
            l.notificationStart();
            for (IloDataEvent e : events) {
                if (e instanceof IloValueChangeEvent)
                    l.valueChanged((IloValueChangeEvent) e);
                else if (e instanceof IloAddRowEvent)
                    l.rowAdded((IloAddRowEvent) e);
                else if (e instanceof IloDeleteRowEvent)
                    l.rowRemoved((IloDeleteRowEvent) e);
                else
                    l.tableChanged((IloTableChangeEvent) e);
            }
            l.notificationEnd();
        }
    }

    /**
     * Reads scenarios from text. "scenario NAME" starts a scenario; "table ID COL[:type][*] ..."
     * starts a table (type string, int, float or bool; * marks a key column); each further line is
     * a row, cells split on ';' (an empty cell is null); '#' starts a comment line.
     */
    public static List<IloScenario> read(BufferedReader in) throws IOException {
        List<IloScenario> result = new ArrayList<IloScenario>();
        IloScenario scenario = null;
        IloTableImpl table = null;
        String line;
        while ((line = in.readLine()) != null) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#"))
                continue;
            String[] words = text.split("\\s+");
            if (words[0].equals("scenario")) {
                scenario = new IloScenario(words[1]);
                result.add(scenario);
            } else if (words[0].equals("table")) {
                List<IloColumn> cols = new ArrayList<IloColumn>();
                List<IloColumn> keys = new ArrayList<IloColumn>();
                for (int i = 2; i < words.length; i++) {
                    boolean key = words[i].endsWith("*");
                    String[] def = words[i].replace("*", "").split(":");
                    IloColumn col = new IloColumn(def[0], type(def.length > 1 ? def[1] : "string"));
                    cols.add(col);
                    if (key)
                        keys.add(col);
                }
                table = scenario.addTable(new IloSchema(words[1], cols, keys));
            } else {
                String[] cells = line.split(";", -1);
                IloRow row = table.makeNewRow();
                for (int i = 0; i < cells.length; i++)
                    row.setValue(i, table.getTableSchema().getColumnAtIndex(i).getDataType().parse(cells[i].trim()));
                table.insertRow(-1, row);
            }
        }
        return result;
    }

    private static IloDataType type(String name) {
        switch (name) {
        case "int": return IloDataType.INTEGER;
        case "float": return IloDataType.FLOAT;
        case "bool": return IloDataType.BOOLEAN;
        default: return IloDataType.STRING;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
