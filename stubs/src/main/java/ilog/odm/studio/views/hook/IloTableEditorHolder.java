/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views.hook;

/** Where a hook hands the table view its editor for the cell being edited. */
public class IloTableEditorHolder {
    private IloTableEditor editor;

    public void setEditor(IloTableEditor editor) {
        this.editor = editor;
    }

    public IloTableEditor getEditor() {
        return editor;
    }
}
