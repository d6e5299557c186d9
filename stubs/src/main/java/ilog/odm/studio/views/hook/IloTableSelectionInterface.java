/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views.hook;

import ilog.odm.studio.views.IloSelectionDescription;

/** The selected cells of a table view, row by row. */
public interface IloTableSelectionInterface {
    boolean isEmpty();

    int getRowCount();

    int getColumnCount();

    IloTableCellData getCellDataLocation(int row, int col);

    IloSelectionDescription getSelectionDescription();
}
