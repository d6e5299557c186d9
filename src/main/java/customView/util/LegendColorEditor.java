/*
 * Clicking the legend component opens a modal color chooser preset to the current LegendColor.
 * Confirming the chooser stores the new color, which notifies the LegendColor listeners, and
 * repaints the component background with it. The constructor seeds LegendColor from the
 * component's background, so its listeners are notified once at that point.
 */
package customView.util;

import ilog.odm.utils.IloResourceProvider;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

/**
 * Color Editor for Legend Cell.<br>
 * Allow to change the selected legend background color. 
 */
public class LegendColorEditor extends MouseAdapter implements ActionListener{
	LegendColor legendColor;
	
	JColorChooser colorChooser;
	
	Component legendCell;
	
	JDialog dialog;

	public LegendColorEditor(Component legendCell, LegendColor color, IloResourceProvider resources) {
		super();
		this.legendCell=legendCell;
		color.setColor(legendCell.getBackground());
		legendColor=color;
		
		legendCell.addMouseListener(this);
		
		colorChooser=new JColorChooser();
		String title=resources.getFormattedString("LegendColorEditor.title",null);
		
		// The editor is the OK listener and no cancel listener is given, so cancelling leaves the
		// color unchanged.
		dialog=JColorChooser.createDialog(legendCell, title, true, colorChooser, this, null);

	}

	public void actionPerformed(ActionEvent e) {
		legendColor.setColor(colorChooser.getColor());
		
		legendCell.setBackground(legendColor.getColor());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The chooser is reset to the stored color on each click rather than keeping a previously
		// chosen value.
		colorChooser.setColor(legendColor.getColor());
		dialog.setVisible(true);
		
	}
	
	
}
