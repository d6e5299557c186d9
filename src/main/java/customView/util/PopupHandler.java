package customView.util;

import ilog.odm.studio.views.IloODMApplication;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu on the platform's popup trigger (press on some systems, release on others).
 * The application first updates its actions, so the menu items show the current enabled state.
 */
public class PopupHandler extends MouseAdapter {
	private final JPopupMenu popupMenu;
	private final IloODMApplication application;

	public PopupHandler(JPopupMenu popupMenu, IloODMApplication application) {
		this.popupMenu = popupMenu;
		this.application = application;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			application.updateActions();
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
