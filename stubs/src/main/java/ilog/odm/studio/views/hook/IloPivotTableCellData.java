/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views.hook;

import ilog.odm.datasvc.IloDataLocation;

import java.io.Serializable;
import java.util.List;

/** A cell of a pivot table: the table values it gathers and their locations. */
public class IloPivotTableCellData {
    private final List<IloDataLocation> dataLocations;
    private final List<Serializable> cellValues;
    private final boolean editable;

    public IloPivotTableCellData(List<IloDataLocation> dataLocations, List<Serializable> cellValues, boolean editable) {
        this.dataLocations = dataLocations;
        this.cellValues = cellValues;
        this.editable = editable;
    }

    public List<IloDataLocation> getDataLocations() {
        return dataLocations;
    }

    public List<Serializable> getCellValues() {
        return cellValues;
    }

    /** The value at one of the cell's locations. */
    public Serializable getCellValue(IloDataLocation location) {
        int i = dataLocations.indexOf(location);
        return i < 0 ? null : cellValues.get(i);
    }

    /** The cell's shown value: its one value, the sum of several numbers, else null. */
    public Serializable getCellValue() {
        if (cellValues == null || cellValues.isEmpty())
            return null;
        if (cellValues.size() == 1)
            return cellValues.get(0);
        int sum = 0;
        for (Serializable v : cellValues) {
            if (!(v instanceof Integer))
                return null;
            sum += (Integer) v;
        }
        return Integer.valueOf(sum);
    }

    public boolean isEditable() {
        return editable;
    }
}
