/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.scenario.data.event;

import ilog.odm.datasvc.IloRow;
import ilog.odm.datasvc.IloTable;

/** Helpers for building table events. */
public final class IloTableEventUtil {
    private IloTableEventUtil() {
    }

    /** The row's position in the table's row order, or -1. */
    public static int getIndexInTable(IloRow row, IloTable table) {
        int i = 0;
        for (IloRow r : table.getRows()) {
            if (r == row)
                return i;
            i++;
        }
        return -1;
    }
}
