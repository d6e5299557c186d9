/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.actions;

import ilog.odm.studio.views.IloMessageMapper;
import ilog.odm.studio.views.IloODMApplication;
import ilog.odm.viewconfig.IloActionDescription;

/** A configured action handler: the studio builds it and maps its actions to its methods. */
public abstract class IloActionHandler {
    private final IloODMApplication application;
    private final IloActionDescription actionDescription;

    protected IloActionHandler(IloODMApplication application, IloActionDescription actionDescription) {
        this.application = application;
        this.actionDescription = actionDescription;
    }

    public IloODMApplication getODMApplication() {
        return application;
    }

    public IloActionDescription getActionDescription() {
        return actionDescription;
    }

    public void registerMappings(IloMessageMapper mapper) {
    }

    public String[] getSettingsFiles() {
        return new String[0];
    }

    public String[] getResourceFiles() {
        return new String[0];
    }
}
