/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.datasvc;

/** A lock on a workspace or scenario (2: write). The stand-in keeps no other client out. */
public class IloLock {
    private final int mode;

    public IloLock(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
