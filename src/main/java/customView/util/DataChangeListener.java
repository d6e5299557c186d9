package customView.util;

/**
 * Interface for listeners on user interface data change
 */
public interface DataChangeListener {
	/**
	 * Takes no argument, so listeners must re-read whatever state they show.
	 */
	public void dataChanged();
}
