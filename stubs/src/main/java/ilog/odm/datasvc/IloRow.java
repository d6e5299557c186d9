/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/** A row: one value a column of its schema. A row added to a table tells the table of each change. */
public class IloRow implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final IloSchema schema;
    private final Serializable[] values;
    private final long rowId = NEXT_ID.getAndIncrement();
    private transient Consumer<IloRow> owner;

    public IloRow(IloSchema schema) {
        this.schema = schema;
        this.values = new Serializable[schema.getColumnsList().size()];
    }

    /** Host side: the table this row now belongs to is told of each change (null detaches). */
    public void setOwner(Consumer<IloRow> owner) {
        this.owner = owner;
    }

    public IloSchema getTableSchema() {
        return schema;
    }

    /** A number that names this row for as long as the program runs. */
    public long getRowId() {
        return rowId;
    }

    public IloRowKey getRowKey() {
        List<IloColumn> keyColumns = schema.getPrimaryKeyColumns();
        Serializable[] items = new Serializable[keyColumns.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = values[schema.getColumnsList().indexOf(keyColumns.get(i))];
        return new IloRowKey(items);
    }

    public Serializable getValue(int col) {
        return values[col];
    }

    public Serializable[] getValues() {
        return values.clone();
    }

    public String getStringValue(int col) {
        return values[col] == null ? null : values[col].toString();
    }

    public String getStringValue(String colId) {
        return getStringValue(index(colId));
    }

    /** A missing value reads as 0. */
    public int getIntValue(int col) {
        return values[col] == null ? 0 : ((Number) values[col]).intValue();
    }

    public int getIntValue(String colId) {
        return getIntValue(index(colId));
    }

    /** A missing value reads as false. */
    public boolean getBooleanValue(int col) {
        return Boolean.TRUE.equals(values[col]);
    }

    public void setValue(int col, Serializable value) {
        values[col] = value;
        if (owner != null)
            owner.accept(this);
    }

    public void setValue(String colId, Serializable value) {
        setValue(index(colId), value);
    }

    public void setDoubleValue(String colId, double value) {
        setValue(index(colId), Double.valueOf(value));
    }

    public void setBooleanValue(String colId, boolean value) {
        setBooleanValue(index(colId), value);
    }

    public void setStringValue(int col, String value) {
        setValue(col, value);
    }

    public void setIntValue(int col, int value) {
        setValue(col, Integer.valueOf(value));
    }

    public void setIntValue(String colId, int value) {
        setIntValue(index(colId), value);
    }

    public void setBooleanValue(int col, boolean value) {
        setValue(col, Boolean.valueOf(value));
    }

    private int index(String colId) {
        int i = schema.getColumnIndex(colId);
        if (i < 0)
            throw new IloRuntimeDataException("No column " + colId + " in " + schema.getId());
        return i;
    }

    @Override
    public String toString() {
        return java.util.Arrays.toString(values);
    }
}
