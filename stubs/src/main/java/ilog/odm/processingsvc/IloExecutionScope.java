/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.processingsvc;

import ilog.odm.datasvc.IloScenario;

/** What a task works on: one scenario. */
public class IloExecutionScope {
    private final IloScenario scenario;

    public IloExecutionScope(IloScenario scenario) {
        this.scenario = scenario;
    }

    public IloScenario getScenario() {
        return scenario;
    }
}
