/*
 * A list of IloDataListener that is itself an IloDataListener, so one instance can be registered
 * in place of many. Each data callback is forwarded in insertion order to every listener in the
 * backing ArrayList, and the Collection methods simply delegate to that list. Duplicates are
 * allowed, so a listener added twice receives each event twice.
 */
package customView.util;

import ilog.odm.scenario.data.event.IloAddRowEvent;
import ilog.odm.scenario.data.event.IloDataListener;
import ilog.odm.scenario.data.event.IloDeleteRowEvent;
import ilog.odm.scenario.data.event.IloTableChangeEvent;
import ilog.odm.scenario.data.event.IloValueChangeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Allow to centralize the call to a list of {@link IloDataListener}.
 */
public class DataListenerCollection implements Collection<IloDataListener>, IloDataListener{

	/**
	 * Package-visible backing list; the listeners are called in the order this list holds them.
	 */
	Collection<IloDataListener> dataListeners=new ArrayList<IloDataListener>();
	
	/* (non-Javadoc)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	public boolean add(IloDataListener o) {
		return dataListeners.add(o);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection<? extends IloDataListener> c) {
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
		// Equal to itself, or to any object the backing ArrayList considers equal, for example
		// another List holding the same listeners in the same order.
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
	public Iterator<IloDataListener> iterator() {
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
	 * The dispatch loops use the ArrayList iterator, which fails fast. A listener that adds or
	 * removes listeners from this collection during a callback therefore ends the loop with a
	 * ConcurrentModificationException.
	 */
	public void valueChanged(IloValueChangeEvent evt) {
		Iterator<IloDataListener> iter=iterator();
		while (iter.hasNext()){
			IloDataListener dl=iter.next();
			dl.valueChanged(evt);
		}
	}
	public void rowAdded(IloAddRowEvent evt) {
		Iterator<IloDataListener> iter=iterator();
		while (iter.hasNext()){
			IloDataListener dl=iter.next();
			dl.rowAdded(evt);
		}
	}
	/**
	 * Removal events reach every listener the same way as value and add events.
	 */
	public void rowRemoved(IloDeleteRowEvent evt) {
		Iterator<IloDataListener> iter=iterator();
		while (iter.hasNext()){
			IloDataListener dl=iter.next();
			dl.rowRemoved(evt);
		}
	}
	/**
	 * Whole-table change events are forwarded to each listener in list order.
	 */
	public void tableChanged(IloTableChangeEvent evt) {
		Iterator<IloDataListener> iter=iterator();
		while (iter.hasNext()){
			IloDataListener dl=iter.next();
			dl.tableChanged(evt);
		}
	}
	/**
	 * Forwards the end of a notification batch to each listener.
	 */
	public void notificationEnd() {
		Iterator<IloDataListener> iter=iterator();
		while (iter.hasNext()){
			IloDataListener dl=iter.next();
			dl.notificationEnd();
		}
	}
	/**
	 * Each listener gets the batch start before the grouped events that are forwarded to it.
	 */
	public void notificationStart() {
		Iterator<IloDataListener> iter=iterator();
		while (iter.hasNext()){
			IloDataListener dl=iter.next();
			dl.notificationStart();
		}
	}
}
