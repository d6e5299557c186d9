/*
 * Stand-in for the optimisation engine (ilog.odm.* services, deployment, solve tasks), a host program the
 * optimisation service drives: only the types and members the code calls, with a plain working model.
 */
package ilog.odm.datasvc;

/** The data service of an engine service: workspaces over the application's tables, data checks. */
public class IloDataService {
    private final String tables;

    public IloDataService(String tables) {
        this.tables = tables;
    }

    public IloWorkspace createWorkspace() {
        return new IloWorkspace(tables);
    }

    /** The stand-in has no data rules: every scenario passes. */
    public boolean checkData(IloScenario scenario) {
        return true;
    }
}
