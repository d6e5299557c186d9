/*
 * Stand-in for the optimisation-modelling studio (the host program of the customView plug-in, packages ilog.odm.*):
 * not the studio itself, only the types and members its plug-ins call, with a plain working data model.
 */
package ilog.odm.studio.swing.legend;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;

/** Wraps a cell renderer: paints the given background (if any), then the renderer over it. */
public class IloSelectedComponent extends JComponent {
    private static final long serialVersionUID = 1L;
    private final Component component;
    private final Color background;

    public IloSelectedComponent(Component component, Color background) {
        this.component = component;
        this.background = background;
        if (component instanceof JComponent)
            setToolTipText(((JComponent) component).getToolTipText());
    }

    public Component getComponent() {
        return component;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        component.setBounds(0, 0, width, height);
    }

    @Override
    public void paint(Graphics g) {
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        component.paint(g);
    }
}
