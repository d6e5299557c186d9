/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views.hook;

import java.util.EventObject;

/** The editor a hook supplies for a cell. */
public interface IloTableEditor {
    Object getCellEditorValue();

    boolean stopCellEditing();

    void cancelCellEditing();

    boolean shouldSelectCell(EventObject anEvent);
}
