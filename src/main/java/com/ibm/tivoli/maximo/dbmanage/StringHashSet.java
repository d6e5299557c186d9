/*
 * A HashSet of strings filled from the constructor arguments, with duplicates collapsed.
 */
package com.ibm.tivoli.maximo.dbmanage;

import java.util.HashSet;

public class StringHashSet extends HashSet<String> {

	public StringHashSet(String ...startString) {
		for (int i = 0; i < startString.length; i++) {
			add( startString[i]);
		}
	}

}
