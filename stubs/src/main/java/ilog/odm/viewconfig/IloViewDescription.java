/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.viewconfig;

/** A view's entry in the view configuration. */
public class IloViewDescription {
    private final String id;

    public IloViewDescription(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
