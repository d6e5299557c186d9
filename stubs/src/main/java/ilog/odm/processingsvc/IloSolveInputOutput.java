/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.processingsvc;

/** The settings and outcome of a solve task. */
public class IloSolveInputOutput {
    private long timeLimit;
    private volatile boolean success;
    private volatile boolean solution;

    public void setTimeLimit(long millis) {
        timeLimit = millis;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasSolution() {
        return solution;
    }

    void setOutcome(boolean success, boolean solution) {
        this.success = success;
        this.solution = solution;
    }
}
