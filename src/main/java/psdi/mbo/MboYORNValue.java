/*
 * MboValue subclass whose getType always reports MaxType.YORN.
 */
package psdi.mbo;

import psdi.util.MaxType;

public class MboYORNValue extends MboValue {
	public int getType() {
		return MaxType.YORN;
	}
}
