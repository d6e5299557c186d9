package com.ibm.tivoli.maximo.util.mbo;

import java.util.Iterator;
import java.util.NoSuchElementException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

/**
 * The records of an MboSet for a for-each loop: read by index from 0 until the set has no more.
 * A failure to read a record is thrown as an IllegalStateException holding it.
 */
public class IterableMboSet implements Iterable<MboRemote> {

	private MboSetRemote mboSet;

	public IterableMboSet(MboSetRemote mboSet) {
		this.mboSet = mboSet;
	}

	public Iterator<MboRemote> iterator() {
		return new Iterator<MboRemote>() {
			private int index = 0;

			public boolean hasNext() {
				return getMbo(index) != null;
			}

			public MboRemote next() {
				MboRemote mbo = getMbo(index++);
				if (mbo == null) {
					throw new NoSuchElementException();
				}
				return mbo;
			}
		};
	}

	private MboRemote getMbo(int index) {
		try {
			return mboSet.getMbo(index);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
