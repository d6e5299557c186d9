/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloSchema;

import java.io.Serializable;

/** A new value for one cell: the row index in the table, the column, the new and the old value. */
public class IloValueChangeEvent extends IloTableEvent {
    private static final long serialVersionUID = 1L;
    private final int row;
    private final int col;
    private final Serializable newValue;
    private final Serializable oldValue;

    public IloValueChangeEvent(Object source, String tableId, IloSchema schema, int row, int col,
            Serializable newValue, Serializable oldValue) {
        super(source, tableId, schema);
        this.row = row;
        this.col = col;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    public int getFirstRow() {
        return row;
    }

    public int getMinCol() {
        return col;
    }

    public int getMaxCol() {
        return col;
    }

    public Serializable getNewValue() {
        return newValue;
    }

    public Serializable getOldValue() {
        return oldValue;
    }
}
