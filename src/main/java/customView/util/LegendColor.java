package customView.util;

import java.awt.Color;

/**
 * Handle the color that represent a legend.<br>
 * Allows to notify this colors listeners
 */
public class LegendColor {
	private Color color;
	private final DataChangeListenerCollection listenerCollection;
	
	public LegendColor(Color color){
		this.color=color;
		listenerCollection=new DataChangeListenerCollection();
	}
	
	public Color getColor(){
		return color;
	}
	/**
	 * Listeners are notified on every call, even when the new color equals the current one.
	 */
	public void setColor(Color color){
		this.color=color;
		listenerCollection.dataChanged();
	}
	public void addListener(DataChangeListener listener){
		listenerCollection.add(listener);
	}
}
