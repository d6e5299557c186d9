/*
 * A Map whose values can also look up their keys in reverse.
 */
package psdi.appng.util;

import java.util.Map;

public interface BijectiveMap<A, B> extends Map<A, B> {
	void associate(A a, B b);

	B leftToRight(A a);

	A rightToLeft(B b);

}
