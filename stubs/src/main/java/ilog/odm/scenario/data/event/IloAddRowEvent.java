/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloSchema;

/** A row to add at an index of the table; -1 appends it. */
public class IloAddRowEvent extends IloTableEvent {
    private static final long serialVersionUID = 1L;
    private final transient IloRow row;
    private final int index;

    public IloAddRowEvent(Object source, String tableId, IloSchema schema, IloRow row, int index) {
        super(source, tableId, schema);
        this.row = row;
        this.index = index;
    }

    public IloRow getRow() {
        return row;
    }

    public int getFirstRow() {
        return index;
    }
}
