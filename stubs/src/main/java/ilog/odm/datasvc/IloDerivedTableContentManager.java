/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.util.Map;

/**
 * Computes the content of a derived table from master tables. The host binds it to its table and
 * masters, calls initialize() and then forwards every change of a master table.
 */
public abstract class IloDerivedTableContentManager {
    private IloTable table;
    private Map<String, IloTable> masterTables;

    /** Host side: binds the manager, calls initialize() and computes the first content. */
    public final void bind(IloTable derivedTable, Map<String, IloTable> masters) {
        this.table = derivedTable;
        this.masterTables = masters;
        initialize();
        masterTablesChanged();
    }

    /** Host side: forwards a change of one master table. */
    public final void fire(IloTableEvent event) {
        if (event instanceof IloRowAddedEvent)
            masterTableRowAdded((IloRowAddedEvent) event);
        else if (event instanceof IloRowChangedEvent)
            masterTableRowChanged((IloRowChangedEvent) event);
        else if (event instanceof IloRowDeletedEvent)
            masterTableRowDeleted((IloRowDeletedEvent) event);
        else
            masterTableContentChanged(event);
    }

    public boolean isMaster(IloTable t) {
        return masterTables != null && masterTables.containsValue(t);
    }

    protected IloTable getTable() {
        return table;
    }

    protected IloTable getMasterTable(String tableId) {
        return masterTables.get(tableId);
    }

    protected abstract void initialize();

    protected abstract void masterTableContentChanged(IloTableEvent evt);

    protected abstract void masterTableRowAdded(IloRowAddedEvent evt);

    protected abstract void masterTableRowChanged(IloRowChangedEvent evt);

    protected abstract void masterTableRowDeleted(IloRowDeletedEvent evt);

    protected abstract void masterTablesChanged();
}
