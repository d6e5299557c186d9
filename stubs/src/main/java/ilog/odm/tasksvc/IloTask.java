/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.tasksvc;

/** A named piece of work the task service runs in the background. */
public abstract class IloTask {
    private final String name;

    protected IloTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void run(IloProgressMonitor monitor);
}
