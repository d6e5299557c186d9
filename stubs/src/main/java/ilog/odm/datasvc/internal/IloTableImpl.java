/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc.internal;

import ilog.odm.datasvc.IloDuplicateRowException;
import ilog.odm.datasvc.IloOrderedTable;
import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloRowKey;
import ilog.odm.datasvc.IloSchema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host's table: rows in insertion order, looked up by key through an index rebuilt after changes. */
public class IloTableImpl implements IloOrderedTable {
    private final IloScenario scenario;
    private final IloSchema schema;
    private final List<IloRow> rows = new ArrayList<IloRow>();
    private Map<IloRowKey, List<IloRow>> keyIndex;
    private int batchDepth;

    IloTableImpl(IloScenario scenario, IloSchema schema) {
        this.scenario = scenario;
        this.schema = schema;
    }

    public String getId() {
        return schema.getId();
    }

    public IloSchema getTableSchema() {
        return schema;
    }

    public List<IloRow> getRows() {
        return Collections.unmodifiableList(rows);
    }

    public List<IloRow> getOrderedRows() {
        return getRows();
    }

    public IloRow getRowAtKey(IloRowKey key) {
        if (keyIndex == null) {
            keyIndex = new HashMap<IloRowKey, List<IloRow>>();
            for (IloRow row : rows)
                keyIndex.computeIfAbsent(row.getRowKey(), k -> new ArrayList<IloRow>(1)).add(row);
        }
        List<IloRow> found = keyIndex.get(key);
        if (found == null)
            return null;
        if (found.size() > 1)
            throw new IloDuplicateRowException(key, new ArrayList<IloRow>(found));
        return found.get(0);
    }

    public IloRowKey makeRowKey(Serializable[] keyValues) {
        return new IloRowKey(keyValues);
    }

    public IloRow makeNewRow() {
        return new IloRow(schema);
    }

    public IloRow makeNewRow(Serializable[] values) {
        IloRow row = new IloRow(schema);
        for (int i = 0; i < values.length; i++)
            row.setValue(i, values[i]);
        return row;
    }

    public void addRow(IloRow row) {
        insertRow(rows.size(), row);
        scenario.touched(this);
    }

    public void removeAllRows() {
        for (IloRow row : rows)
            row.setOwner(null);
        rows.clear();
        keyIndex = null;
        scenario.touched(this);
    }

    public void beginModifications(boolean undoable) {
        batchDepth++;
    }

    public void endModifications() {
        if (--batchDepth == 0)
            scenario.batchEnded(this);
    }

    boolean inBatch() {
        return batchDepth > 0;
    }

    /** Host side (applying an edit): puts a row at an index, -1 or the size appending it. */
    void insertRow(int index, IloRow row) {
        rows.add(index < 0 ? rows.size() : index, row);
        row.setOwner(r -> rowChanged());
        keyIndex = null;
    }

    /** Host side (applying an edit): takes out the row at an index. */
    IloRow removeRow(int index) {
        IloRow row = rows.remove(index);
        row.setOwner(null);
        keyIndex = null;
        return row;
    }

    private void rowChanged() {
        keyIndex = null;
        scenario.touched(this);
    }

    @Override
    public String toString() {
        return schema.getId() + rows;
    }
}
