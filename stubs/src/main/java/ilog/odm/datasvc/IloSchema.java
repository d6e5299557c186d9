/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The schema of a table: its id, columns and primary-key columns. */
public class IloSchema {
    private final String id;
    private final List<IloColumn> columns;
    private final List<IloColumn> keyColumns;

    /** keyColumns are among columns; with none, every column is part of the key. */
    public IloSchema(String id, List<IloColumn> columns, List<IloColumn> keyColumns) {
        this.id = id;
        this.columns = Collections.unmodifiableList(new ArrayList<IloColumn>(columns));
        this.keyColumns = Collections.unmodifiableList(new ArrayList<IloColumn>(keyColumns.isEmpty() ? columns : keyColumns));
    }

    public String getId() {
        return id;
    }

    /** The index of the column with this id, or -1. */
    public int getColumnIndex(String columnId) {
        for (int i = 0; i < columns.size(); i++)
            if (columns.get(i).getId().equals(columnId))
                return i;
        return -1;
    }

    public IloColumn getColumnAtIndex(int index) {
        return columns.get(index);
    }

    public List<IloColumn> getColumnsList() {
        return columns;
    }

    public List<IloColumn> getPrimaryKeyColumns() {
        return keyColumns;
    }
}
