/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.scenario.data.event;

import java.util.EventObject;

/** A change to scenario data, as an edit carries it and data listeners hear of it. */
public abstract class IloDataEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    protected IloDataEvent(Object source) {
        super(source);
    }
}
