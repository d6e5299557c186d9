/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import ilog.odm.datasvc.IloSchema;
import ilog.odm.datasvc.IloTable;

/** The schemas of the application's tables, by table id. */
public class IloSchemaCatalog {
    private final IloODMApplication application;

    IloSchemaCatalog(IloODMApplication application) {
        this.application = application;
    }

    /** The schema of the table with this id in the current scenario, or null. */
    public IloSchema getTableSchema(String tableId) {
        IloTable table = application.getCurrentScenario() == null ? null : application.getCurrentScenario().getTable(tableId);
        return table == null ? null : table.getTableSchema();
    }
}
