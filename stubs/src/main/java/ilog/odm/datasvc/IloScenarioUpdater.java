/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** Fills or updates a scenario from a scenario template. */
public interface IloScenarioUpdater {
    void updateScenario(IloScenario scenario, IloTemplateInstance template, IloDataServiceContext context) throws Exception;
}
