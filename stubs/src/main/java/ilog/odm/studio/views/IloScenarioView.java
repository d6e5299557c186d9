/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.viewconfig.IloViewDescription;

import javax.swing.JPanel;

/** A custom scenario view: the studio builds it from its view description and shows its panel. */
public abstract class IloScenarioView {
    private final IloViewDescription viewDescription;
    private final IloODMApplication application;

    protected IloScenarioView(IloViewDescription viewDescription, IloODMApplication application) {
        this.viewDescription = viewDescription;
        this.application = application;
    }

    public IloODMApplication getODMApplication() {
        return application;
    }

    public IloViewDescription getViewDescription() {
        return viewDescription;
    }

    public abstract JPanel getPanel();

    /** Called when another scenario becomes the current one. */
    public abstract void currentScenarioChanged();

    /** The listener the studio subscribes to scenario data events. */
    public abstract IloDataListener getDataListener();

    /** Shows a selection again (undo/redo). */
    public abstract void showSelection(IloSelectionDescription selection);

    public IloViewSummary getSummary() {
        return null;
    }

    /** Called when the legend or the comparison settings change. */
    public void legendChanged() {
    }

    public String[] getSettingsFiles() {
        return new String[0];
    }

    public String[] getResourceFiles() {
        return new String[0];
    }

    public void registerMappings(IloMessageMapper mapper) {
    }
}
