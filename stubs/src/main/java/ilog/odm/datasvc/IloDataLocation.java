/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.io.Serializable;

/** Where a value lives: table id, column index and the row (by key or by row id). */
public class IloDataLocation implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String tableId;
    private final int colIndex;
    private final IloRowKey rowKey;
    private final long rowId;

    /** A location by row id, as data checkers report it; colIndex -1 names the whole row. */
    public IloDataLocation(String tableId, int colIndex, long rowId) {
        this.tableId = tableId;
        this.colIndex = colIndex;
        this.rowKey = null;
        this.rowId = rowId;
    }

    /** A location by row key, as the table views hand it to their hooks. */
    public IloDataLocation(String tableId, int colIndex, IloRowKey rowKey) {
        this.tableId = tableId;
        this.colIndex = colIndex;
        this.rowKey = rowKey;
        this.rowId = -1;
    }

    public String getTable() {
        return tableId;
    }

    public int getColIndex() {
        return colIndex;
    }

    public long getRowId() {
        return rowId;
    }

    /** The row key; a location made from a row id looks its row up in the container. */
    public IloRowKey getRowKey(IloTableContainer container) {
        if (rowKey != null)
            return rowKey;
        IloRow row = getRow(container);
        return row == null ? null : row.getRowKey();
    }

    /** The row in the container's table, or null. */
    public IloRow getRow(IloTableContainer container) {
        IloTable table = container == null ? null : container.getTable(tableId);
        if (table == null)
            return null;
        if (rowKey != null)
            return table.getRowAtKey(rowKey);
        for (IloRow row : table.getRows())
            if (row.getRowId() == rowId)
                return row;
        return null;
    }

    @Override
    public String toString() {
        return tableId + (rowKey != null ? rowKey.toString() : "#" + rowId) + (colIndex >= 0 ? "[" + colIndex + "]" : "");
    }
}
