/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views.hook;

import ilog.odm.studio.views.IloSelectionDescription;

import java.util.ArrayList;
import java.util.List;

/** The pivot table view a pivot hook works in: its selected cells. */
public class IloPivotTableInteractor {
    private List<IloPivotTableCellData> selection = new ArrayList<IloPivotTableCellData>();
    private IloSelectionDescription selectionDescription = IloSelectionDescription.NoSelection();

    /** Host side: the user's selection. */
    public void setSelection(List<IloPivotTableCellData> cells, IloSelectionDescription description) {
        selection = cells;
        selectionDescription = description;
    }

    public List<IloPivotTableCellData> getSelection() {
        return selection;
    }

    public IloSelectionDescription getSelectionDescription() {
        return selectionDescription;
    }
}
