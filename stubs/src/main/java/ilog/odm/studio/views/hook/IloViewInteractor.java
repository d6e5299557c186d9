/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views.hook;

/** The view a hook works in. */
public class IloViewInteractor {
    /** Switches the view to its editable state before an edit; the stand-in's views always are. */
    public void selectToEditable() {
    }
}
