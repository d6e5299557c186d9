/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloSchema;

/** A change to one table, named by its id. */
public abstract class IloTableEvent extends IloDataEvent {
    private static final long serialVersionUID = 1L;
    private final String tableId;
    private final transient IloSchema schema;

    protected IloTableEvent(Object source, String tableId, IloSchema schema) {
        super(source);
        this.tableId = tableId;
        this.schema = schema;
    }

    /** The id of the table. */
    public String getTable() {
        return tableId;
    }

    public IloSchema getSchema() {
        return schema;
    }
}
