/*
 * Checks the bound attribute's value against MAXOBJECT object names, binding by the attribute's
 * own name.
 */
package psdi.app.system;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class FldObjectName extends MAXTableDomain {
	public FldObjectName(MboValue mbv) {
		super(mbv);
		String thisAttr = getMboValue().getAttributeName();
		setRelationship("MAXOBJECT", "objectname = :" + thisAttr);
	}
}
