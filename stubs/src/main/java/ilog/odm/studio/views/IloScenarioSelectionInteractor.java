/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import ilog.odm.datasvc.IloScenarioLink;

/** The scenario the user selected in the studio. */
public class IloScenarioSelectionInteractor {
    private final IloODMApplication application;

    IloScenarioSelectionInteractor(IloODMApplication application) {
        this.application = application;
    }

    /** The selected scenario, or null when none is. */
    public IloScenarioLink getCurrentScenario() {
        return application.getCurrentScenarioImpl();
    }
}
