package customView.util;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model that can be muted.<br>
 * While it is silent, changes of the list and of the selected item tell no listener, so a combo
 * box can be emptied and refilled without firing a selection for every step. Unmuting tells the
 * listeners once that the whole content has changed.
 */
public class SilentComboBoxModel extends DefaultComboBoxModel {
	private static final long serialVersionUID = 1L;

	private boolean silent = false;

	public void setSilent(boolean silent) {
		boolean wasSilent = this.silent;
		this.silent = silent;
		// one refresh for all the changes made while muted
		if (wasSilent && !silent) {
			fireContentsChanged(this, 0, getSize() - 1);
		}
	}

	public boolean isSilent() {
		return silent;
	}

	@Override
	protected void fireContentsChanged(Object source, int index0, int index1) {
		if (!silent) {
			super.fireContentsChanged(source, index0, index1);
		}
	}

	@Override
	protected void fireIntervalAdded(Object source, int index0, int index1) {
		if (!silent) {
			super.fireIntervalAdded(source, index0, index1);
		}
	}

	@Override
	protected void fireIntervalRemoved(Object source, int index0, int index1) {
		if (!silent) {
			super.fireIntervalRemoved(source, index0, index1);
		}
	}
}
