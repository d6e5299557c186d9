/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.processingsvc;

/** Something that happened to a task. */
public class IloTaskEvent {
    private final IloSolveTaskController controller;

    public IloTaskEvent(IloSolveTaskController controller) {
        this.controller = controller;
    }

    public IloSolveTaskController getTaskController() {
        return controller;
    }
}
