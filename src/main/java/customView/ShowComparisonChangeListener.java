/*
 * Remembers the comparison manager's last seen show-differences flag and forwards dataChanged to
 * its own listeners only when that flag has flipped since the previous call. The initial value is
 * read at construction, so the first call fires only if the state has changed since then.
 */
package customView;

import customView.util.DataChangeListener;
import customView.util.DataChangeListenerCollection;

import ilog.odm.studio.views.IloComparisonManager;
import ilog.odm.studio.views.IloODMApplication;

/**
 * Notifies its listeners when the 'show differences' state of the comparison manager changes
 */
public class ShowComparisonChangeListener implements DataChangeListener {
	private boolean _wasShowingLegend;
	private final DataChangeListenerCollection _listeners=new DataChangeListenerCollection();
	private final IloComparisonManager _comparisonManager;

	ShowComparisonChangeListener(IloODMApplication application) {
		_comparisonManager= application.getComparisonManager();
		_wasShowingLegend= _comparisonManager.shouldShowDifferences();
	}

	public void dataChanged() {
		// Flipping the stored flag makes it equal the new state, since a boolean that differs has
		// only one other value.
		if (_wasShowingLegend!= _comparisonManager.shouldShowDifferences()){
			_wasShowingLegend=!_wasShowingLegend;
			_listeners.dataChanged();
		}
	}
	
	public void addComparisonDisplayListener(DataChangeListener listener){
		_listeners.add(listener);
	}
}
