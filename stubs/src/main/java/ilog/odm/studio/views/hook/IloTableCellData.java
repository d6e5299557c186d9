/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views.hook;

import ilog.odm.datasvc.IloDataLocation;

import java.io.Serializable;

/** A cell of a table view: where its value lives, the value, its view row and column. */
public class IloTableCellData {
    private final IloDataLocation dataLocation;
    private final Serializable cellValue;
    private final int row;
    private final int col;
    private final boolean indexCell;

    public IloTableCellData(IloDataLocation dataLocation, Serializable cellValue, int row, int col, boolean indexCell) {
        this.dataLocation = dataLocation;
        this.cellValue = cellValue;
        this.row = row;
        this.col = col;
        this.indexCell = indexCell;
    }

    /** Null for a cell that shows no table value. */
    public IloDataLocation getDataLocation() {
        return dataLocation;
    }

    public Serializable getCellValue() {
        return cellValue;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    /** True for a cell of a key (index) column. */
    public boolean isIndexCell() {
        return indexCell;
    }
}
