/*
 * Colours table rows in alternating bands for a table view. init reads optional color1, color2 and
 * alpha properties, resolves colour names with Swing's CSS colour parser and clamps alpha to
 * 0..255; the defaults are light grey, white and 100. updateRendererComponent gives odd rows
 * color1 and even rows color2. If the renderer already shows one of three legend backgrounds, the
 * cell is wrapped in TransparentComponent, which paints the original cell and lays the row colour
 * over it at the configured alpha. Otherwise the row colour replaces the background.
 */
package ilog.hook;

import ilog.odm.studio.views.IloLegendManager;
import ilog.odm.studio.views.hook.IloTableCellData;
import ilog.odm.studio.views.hook.IloTableViewHook;
import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;
import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.StyleSheet;

public class IloBiColorHook extends IloTableViewHook {

    static final String COLOR1_NAME = "color1";
    static final String COLOR2_NAME = "color2";
    static final String ALPHA_NAME = "alpha";

    /**
     * The constructor sets defaults that stay in force for any property that is missing or does
     * not parse.
     */
    private Color color1;
    private Color color2;
    private int alpha;

    public IloBiColorHook() {
        color1 = Color.LIGHT_GRAY;
        color2 = Color.WHITE;
        alpha = 100;
    }

    public void init() throws Exception {
        IloPropertiesAccessor propertiesAccessor = getPropertiesAccessor();
        String colorName1 = propertiesAccessor.getProperty(COLOR1_NAME);
        String colorName2 = propertiesAccessor.getProperty(COLOR2_NAME);
        String alphaValue = propertiesAccessor.getProperty(ALPHA_NAME);

        // color names are resolved through the CSS color parser
        StyleSheet ss = new StyleSheet();
        if (colorName1 != null) {
            Color result = ss.stringToColor(colorName1);
            if (result != null)
                color1 = result;
        }
        if (colorName2 != null) {
            Color result = ss.stringToColor(colorName2);
            if (result != null)
                color2 = result;
        }

        if (alphaValue != null) {
            try {
                // Out-of-range numbers are clamped, so "300" becomes 255 and "-5" becomes 0;
                // non-numeric text only prints a message and leaves the previous value, 100 by
                // default.
                alpha = Integer.parseInt(alphaValue);
                if (alpha < 0)
                    alpha = 0;
                if (alpha > 255)
                    alpha = 255;
            } catch (NumberFormatException e) {
                System.err.println("Invalid alpha value : " + alphaValue);
            }
        }
    }

    public Component updateRendererComponent(Component component,
            IloTableCellData cellDataLocation, boolean isSelected,
            boolean hasFocus, MessageFormat msgFormat, Serializable difference) {

        int row = cellDataLocation.getRow();
        // Row 0 gets color2 and row 1 gets color1, so the first row shows the second colour.
        Color color = (row % 2 == 1) ? color1 : color2;
        // The background is read before anything changes, so the legend test sees the colour the
        // renderer chose for this cell.
        Color background = component.getBackground();

        ((JComponent) component).setOpaque(true);
        if (isColorToMix(background)) {
            return new TransparentComponent(component, color, alpha);
        } else {
            component.setBackground(color);
            return component;
        }
    }

    /**
     * Tests whether the background is one of the legend colors, in which case
     * the row color is blended over it instead of replacing it.
     */
    private boolean isColorToMix(Color background) {
        // A renderer without a background is never blended.
        if (background == null) {
            return false;
        }

        IloLegendManager legendManager = getODMApplication().getLegendManager();

        if (background.equals(legendManager.getDifferentBackground())) {
            return true;
        }
        if (background.equals(legendManager.getFrozenColor())) {
            return true;
        }
        if (background.equals(legendManager.getKeyBackground())) {
            return true;
        }
        return false;
    }

    /**
     * Panel that holds the original renderer in its centre and paints a translucent row colour on
     * top, so the legend colour stays visible under the band.
     */
    static class TransparentComponent extends JPanel {

        private static final long serialVersionUID = 7359906062748803880L;
        private final Component _base;
        private final Color _newBackground;

        public TransparentComponent(final Component base,
                final Color newBackground, int alpha) {
            if (base instanceof JLabel) {
                // transfer tool tip
                this.setToolTipText(((JLabel) base).getToolTipText());
            }
            _base = base;
            // Keeps the RGB of the row colour but replaces its alpha; with alpha 100 the overlay
            // covers about 39% (100/255) of the colour beneath.
            _newBackground = new Color(newBackground.getRed(), newBackground
                    .getGreen(), newBackground.getBlue(), alpha);
            this.setLayout(new BorderLayout());
            this.add(_base, BorderLayout.CENTER);
        }

        @Override
        public void paint(final Graphics g) {
            // The base is painted first so the fill below lands on top of it.
            _base.paint(g);

            g.setColor(_newBackground);
            g.fillRect(_base.getX(), _base.getY(), _base.getWidth(), _base
                    .getHeight());
        }

        public void setBounds(final int x, final int y, final int width,
                final int height) {
            // The base gets the same bounds as the panel, so its painting and the overlay
            // rectangle cover the same cell area.
            _base.setBounds(x, y, width, height);
            super.setBounds(x, y, width, height);
        }
    }

}
