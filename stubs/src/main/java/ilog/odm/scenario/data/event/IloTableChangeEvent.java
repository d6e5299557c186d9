/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloSchema;

/** A table changed as a whole (a batch of changes, or all rows replaced). */
public class IloTableChangeEvent extends IloTableEvent {
    private static final long serialVersionUID = 1L;

    public IloTableChangeEvent(Object source, String tableId, IloSchema schema) {
        super(source, tableId, schema);
    }
}
