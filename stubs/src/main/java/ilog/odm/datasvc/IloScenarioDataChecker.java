/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** Checks a scenario's data and reports issues to its issues report. */
public interface IloScenarioDataChecker {
    void check(IloScenario scenario, IloDataServiceContext context) throws Exception;
}
