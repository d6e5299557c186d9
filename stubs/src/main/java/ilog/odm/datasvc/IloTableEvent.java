/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.util.EventObject;

/** A change to a master table, as a derived table's content manager hears of it. */
public class IloTableEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public IloTableEvent(IloTable table) {
        super(table);
    }

    public IloTable getTable() {
        return (IloTable) getSource();
    }
}
