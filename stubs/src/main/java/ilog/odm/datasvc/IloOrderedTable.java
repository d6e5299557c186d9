/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

import java.util.List;

/** A table whose rows keep their insertion order. */
public interface IloOrderedTable extends IloTable {
    List<IloRow> getOrderedRows();
}
