/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.views;

import java.awt.Color;

/** The legend: the colours of frozen, different, key and relaxed cells, and what is shown. */
public class IloLegendManager {
    private Color frozenColor = new Color(153, 204, 255);
    private Color differentBackground = new Color(255, 200, 200);
    private Color keyBackground = new Color(230, 230, 230);
    private Color relaxColor = Color.RED;
    private boolean showingFrozen = true;
    private boolean showingKey = true;

    /** Host side: the legend's show-frozen and show-key switches. */
    public void setShowing(boolean frozen, boolean key) {
        showingFrozen = frozen;
        showingKey = key;
    }

    public Color getFrozenColor() {
        return frozenColor;
    }

    public Color getDifferentBackground() {
        return differentBackground;
    }

    public Color getKeyBackground() {
        return keyBackground;
    }

    public Color getRelaxColor() {
        return relaxColor;
    }

    public boolean isShowingFrozen() {
        return showingFrozen;
    }

    public boolean isShowingKey() {
        return showingKey;
    }
}
