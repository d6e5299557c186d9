/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.io.Serializable;
import java.util.Collection;

/** A keyed table of rows that share one schema. */
public interface IloTable {
    /** The rows, in table order. */
    Collection<IloRow> getRows();

    /** The row with this key, null if none; IloDuplicateRowException if several rows have it. */
    IloRow getRowAtKey(IloRowKey key);

    /** A key from the primary-key values, in schema order. */
    IloRowKey makeRowKey(Serializable[] keyValues);

    /** A new row of this table's schema, not yet added. */
    IloRow makeNewRow();

    /** A new row holding these values (one a column), not yet added. */
    IloRow makeNewRow(Serializable[] values);

    void addRow(IloRow row);

    void removeAllRows();

    /** Opens a batch of changes; listeners hear of them at the matching endModifications. */
    void beginModifications(boolean undoable);

    void endModifications();

    IloSchema getTableSchema();
}
