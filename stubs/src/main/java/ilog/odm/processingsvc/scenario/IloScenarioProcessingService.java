/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.processingsvc.scenario;

import ilog.odm.datasvc.IloScenario;
import ilog.odm.processingsvc.IloExecutionScope;
import ilog.odm.processingsvc.IloProcessingConfiguration;
import ilog.odm.processingsvc.IloSolveTaskController;

import java.util.List;

/** Makes and submits the tasks of an application on its scenarios. */
public class IloScenarioProcessingService {
    private final List<String[]> rules;
    private final IloProcessingConfiguration configuration = new IloProcessingConfiguration();

    /** rules: the application's result rules (see IloSolveTaskController). */
    public IloScenarioProcessingService(List<String[]> rules) {
        this.rules = rules;
    }

    public IloExecutionScope newScope(IloScenario scenario) {
        return new IloExecutionScope(scenario);
    }

    public IloProcessingConfiguration getConfiguration() {
        return configuration;
    }

    public IloSolveTaskController newTask(String task, IloExecutionScope scope) {
        return new IloSolveTaskController(scope, rules);
    }

    /** Starts the task on its own thread. */
    public void submitTask(IloSolveTaskController task) {
        task.submit();
    }
}
