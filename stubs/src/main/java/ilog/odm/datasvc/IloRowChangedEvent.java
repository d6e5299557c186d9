/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** A master-table row was changed. */
public class IloRowChangedEvent extends IloTableEvent {
    private static final long serialVersionUID = 1L;
    private final IloRow row;

    public IloRowChangedEvent(IloTable table, IloRow row) {
        super(table);
        this.row = row;
    }

    public IloRow getRow() {
        return row;
    }
}
