/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.processingsvc;

/** The processing settings of an application: its default task is the solve. */
public class IloProcessingConfiguration {
    public String getDefaultTask() {
        return "solve";
    }
}
