/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.processingsvc;

/** A task reached a phase, with how much of the task is done (0 to 1). */
public class IloTaskCompletionEvent extends IloTaskEvent {
    private final String phase;
    private final double completion;

    public IloTaskCompletionEvent(IloSolveTaskController controller, String phase, double completion) {
        super(controller);
        this.phase = phase;
        this.completion = completion;
    }

    public String getPhase() {
        return phase;
    }

    public double getCompletion() {
        return completion;
    }
}
