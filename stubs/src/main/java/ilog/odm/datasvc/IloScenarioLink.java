/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.datasvc;

/** A link to a scenario, as the scenario selection hands it out. */
public interface IloScenarioLink {
    IloScenario getScenario();
}
