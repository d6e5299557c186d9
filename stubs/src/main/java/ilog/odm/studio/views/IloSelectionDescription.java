/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import java.io.Serializable;

/** What was selected in a view, kept with an edit so undo/redo can show it again. */
public class IloSelectionDescription implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String viewId;

    public IloSelectionDescription(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }

    public static IloSelectionDescription NoSelection() {
        return new IloSelectionDescription(null);
    }

    public static IloSelectionDescription NoSelection(String viewId) {
        return new IloSelectionDescription(viewId);
    }
}
