/*
 * Shades pivot table data cells in alternating translucent bands. init reads two colors and an
 * alpha from the view properties, and the built-in defaults apply when a property is missing or
 * cannot be parsed. Each render wraps the component it is given in a panel that paints it and then
 * overlays the band color for that row.
 */
package ilog.hook;

import ilog.odm.studio.views.hook.IloPivotTableCellData;
import ilog.odm.studio.views.hook.IloPivotTableViewHook;
import ilog.odm.viewconfig.IloPropertiesAccessor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.text.html.StyleSheet;

public class IloPivotTableViewBicolorHook extends IloPivotTableViewHook {
	static final String COLOR1_NAME = "color1";
	static final String COLOR2_NAME = "color2";
	static final String ALPHA_NAME = "alpha";
	private Color color1 = Color.LIGHT_GRAY;
	private Color color2 = Color.WHITE;
	private int alpha = 100;

	public IloPivotTableViewBicolorHook() {
	}

	public void init() throws Exception {
		IloPropertiesAccessor propertiesAccessor = this.getPropertiesAccessor();
		String colorName1 = propertiesAccessor.getProperty("color1");
		String colorName2 = propertiesAccessor.getProperty("color2");
		String alphaValue = propertiesAccessor.getProperty("alpha");
		// StyleSheet.stringToColor parses CSS color names and hex forms; a null result keeps the
		// default color.
		StyleSheet ss = new StyleSheet();
		if (colorName1 != null) {
			Color result = ss.stringToColor(colorName1);
			if (result != null) {
				this.color1 = result;
			}
		}

		if (colorName2 != null) {
			Color result = ss.stringToColor(colorName2);
			if (result != null) {
				this.color2 = result;
			}
		}

		if (alphaValue != null) {
			try {
				// Clamped to the 0 to 255 range that the Color constructor accepts: 300 becomes
				// 255 and -5 becomes 0. A non-numeric value keeps the previous alpha of 100 and
				// prints a message.
				this.alpha = Integer.parseInt(alphaValue);
				if (this.alpha < 0) {
					this.alpha = 0;
				}

				if (this.alpha > 255) {
					this.alpha = 255;
				}
			} catch (NumberFormatException e) {
				System.err.println("Invalid alpha value : " + alphaValue);
			}
		}

	}

	@Override
	public Component updateDataRendererComponent(Component parent, IloPivotTableCellData data, JTable table, Object value, boolean selected, boolean focus, int row, int col, MessageFormat defaultFormat, Serializable hookData) {
		// Odd rows (1, 3, …) get color1 and even rows (0, 2, …) get color2. The superclass
		// renderer is not called, so the incoming component is wrapped as it is.
		Color color = row % 2 == 1 ? this.color1 : this.color2;
		return new IloPivotTableViewBicolorHook.TransparentComponent(parent, color, this.alpha);
	}

	static class TransparentComponent extends JPanel {
		private static final long serialVersionUID = 7359906062748803880L;
		private final Component _base;
		private final Color _newBackground;

		public TransparentComponent(Component base, Color newBackground, int alpha) {
			if (base instanceof JLabel) {
				this.setToolTipText(((JLabel)base).getToolTipText());
			}

			this._base = base;
			// The band keeps the RGB of the configured color and takes the alpha from init, so the
			// wrapped cell shows through the overlay.
			this._newBackground = new Color(newBackground.getRed(), newBackground.getGreen(), newBackground.getBlue(), alpha);
			this.setLayout(new BorderLayout());
			this.add(this._base, "Center");
		}

		// paints the wrapped component, then overlays it with the translucent color
		@Override
		public void paint(Graphics g) {
			this._base.paint(g);
			g.setColor(this._newBackground);
			g.fillRect(this._base.getX(), this._base.getY(), this._base.getWidth(), this._base.getHeight());
		}

		@Override
		public void setBounds(int x, int y, int width, int height) {
			// The wrapped component gets the panel's bounds, so the overlay rectangle computed
			// from its bounds in paint covers the whole cell.
			this._base.setBounds(x, y, width, height);
			super.setBounds(x, y, width, height);
		}
	}
}
