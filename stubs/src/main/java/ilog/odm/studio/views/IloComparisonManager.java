/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import ilog.odm.datasvc.IloScenario;

/** The scenario comparison: a reference scenario and whether differences are shown. */
public class IloComparisonManager {
    private IloScenario referenceScenario;
    private boolean showDifferences;

    /** Host side: sets the reference scenario (null for none) and whether differences are shown. */
    public void setComparison(IloScenario reference, boolean show) {
        this.referenceScenario = reference;
        this.showDifferences = show;
    }

    public IloScenario getReferenceScenario() {
        return referenceScenario;
    }

    /** True when differences are to be shown and there is a reference scenario. */
    public boolean shouldShowDifferences() {
        return showDifferences && referenceScenario != null;
    }
}
