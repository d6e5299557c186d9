/*
 * A two-way map kept as a pair of insertion-ordered maps, forward and reverse. Each write updates
 * both together, so every key has one value and every value one key. Map-style reads use the
 * forward map; value lookups use the reverse one.
 */
package psdi.appng.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class BijectiveHashMap<A, B> implements BijectiveMap<A, B>,
		Serializable {

	private Map<A, B> leftToRight = new LinkedHashMap<A, B>(0);
	private Map<B, A> rightToLeft = new LinkedHashMap<B, A>(0);
	/**
	 * Forward value displaced by the latest associate call; put hands it back and clears it.
	 */
	private B lastRight = null;

	public BijectiveHashMap() {

	}

	/**
	 * Example: with {a→1, b→2}, associate(a, 2) drops 1→a and b→2, leaving only a↔2, and lastRight
	 * becomes 1.
	 */
	@Override
	public void associate(A a, B b) {
		if (a == null || b == null)
			throw new IllegalArgumentException(
					"Values in a bijective map cannot be null");
		
		B oldB = leftToRight.get(a);
		if (leftToRight.containsKey(a)) {
			if (!oldB.equals(b)) {
				rightToLeft.remove(oldB);
			}
		}
		A oldA = rightToLeft.get(b);
		if (rightToLeft.containsKey(b)) {
			if (!oldA.equals(a))
				leftToRight.remove(oldA);
		}

		lastRight = leftToRight.put(a, b);
		rightToLeft.put(b, a);

	}

	@Override
	public B leftToRight(A a) {
		return leftToRight.get(a);
	}

	@Override
	public A rightToLeft(B b) {
		return rightToLeft.get(b);
	}

	@Override
	public Set<java.util.Map.Entry<A, B>> entrySet() {
		return leftToRight.entrySet();
	}

	@Override
	public void clear() {
		leftToRight.clear();
		rightToLeft.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return leftToRight.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		// Looks the value up as a key of the reverse map, so no scan of values is needed.
		return rightToLeft.containsKey(value);
	}

	@Override
	public B get(Object key) {
		// Looks the key up as given; a String key not found that way is tried again in upper case.
		if (leftToRight.containsKey(key) || !(key instanceof String))
			return leftToRight.get(key);
		String keyUpper = ((String)key).toUpperCase();
		return leftToRight.get(keyUpper);
	}

	@Override
	public boolean isEmpty() {
		return leftToRight.isEmpty();
	}

	@Override
	public Set<A> keySet() {
		return leftToRight.keySet();
	}

	@Override
	public B put(A key, B value) {
		associate(key, value);
		B last = this.lastRight;
		this.lastRight = null;
		return last;
	}

	@Override
	public void putAll(Map<? extends A, ? extends B> t) {
		for (Entry<? extends A, ? extends B> entry : t.entrySet()) {
			associate(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public B remove(Object key) {
		// Removes the pair in both directions and returns null when the key is absent.
		B last = null;
		if (leftToRight.containsKey(key)) {
			last = leftToRight.get(key);
			leftToRight.remove(key);
			rightToLeft.remove(last);
		}

		return last;
	}

	@Override
	public int size() {
		return leftToRight.size();
	}

	@Override
	public Collection<B> values() {
		return leftToRight.values();
	}

}
