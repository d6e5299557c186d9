/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.viewconfig;

/** An action handler's entry in the application's action configuration. */
public class IloActionDescription {
    private final String id;

    public IloActionDescription(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
