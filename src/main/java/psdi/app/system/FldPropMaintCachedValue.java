/*
 * Declares only a constructor, so all behaviour comes from MAXTableDomain.
 */
package psdi.app.system;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldPropMaintCachedValue extends MAXTableDomain {
	public FldPropMaintCachedValue(MboValue mbo) {
		super(mbo);
	}
}
