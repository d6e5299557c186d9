/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.scenario.data.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Events applied together, in the order they were added, as one edit. */
public class IloCompositeEvent extends IloDataEvent {
    private static final long serialVersionUID = 1L;
    private final List<IloDataEvent> events = new ArrayList<IloDataEvent>();
    private boolean closed;

    public IloCompositeEvent(Object source) {
        super(source);
    }

    public void addEvent(IloDataEvent event) {
        if (closed)
            throw new IllegalStateException("composite event is closed");
        events.add(event);
    }

    /** No more events will be added. */
    public void close() {
        closed = true;
    }

    public List<IloDataEvent> getEvents() {
        return Collections.unmodifiableList(events);
    }
}
