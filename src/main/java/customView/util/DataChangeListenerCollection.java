package customView.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Allow to centralize the call to a list of {@link DataChangeListener}.
 */
public class DataChangeListenerCollection implements DataChangeListener, Collection<DataChangeListener>{

	/**
	 * Backed by an ArrayList, so listeners keep their insertion order and duplicates are allowed.
	 * A listener added twice is notified twice.
	 */
	Collection<DataChangeListener> dataListeners=new ArrayList<DataChangeListener>();
	
	/* (non-Javadoc)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	public boolean add(DataChangeListener o) {
		return dataListeners.add(o);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection<? extends DataChangeListener> c) {
		return dataListeners.addAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#clear()
	 */
	public void clear() {
		dataListeners.clear();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	public boolean contains(Object o) {
		return dataListeners.contains(o);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection<?> c) {
		return dataListeners.containsAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		return o == this || dataListeners.equals(o);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#isEmpty()
	 */
	public boolean isEmpty() {
		return dataListeners.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#iterator()
	 */
	public Iterator<DataChangeListener> iterator() {
		// Returns the backing list's iterator, so removing through it changes this collection.
		return dataListeners.iterator();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	public boolean remove(Object o) {
		return dataListeners.remove(o);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection<?> c) {
		return dataListeners.removeAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection<?> c) {
		return dataListeners.retainAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#size()
	 */
	public int size() {
		return dataListeners.size();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray()
	 */
	public Object[] toArray() {
		return dataListeners.toArray();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray(T[])
	 */
	public <T> T[] toArray(T[] a) {
		return dataListeners.toArray(a);
	}

	/**
	 * Notifies in insertion order. A listener that adds or removes listeners here during the loop
	 * makes the ArrayList iterator throw ConcurrentModificationException, and an exception from
	 * any listener stops the remaining ones.
	 */
	public void dataChanged() {
		Iterator<DataChangeListener> iter=iterator();
		while (iter.hasNext()){
			DataChangeListener dl=iter.next();
			dl.dataChanged();
		}
	}
	
}
