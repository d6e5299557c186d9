/*
 * Keeps the GLOBALONLY and INSTANCEONLY flags mutually exclusive. Setting one true clears the
 * other and makes it read-only, and setting it false makes the other editable again.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.BasicDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldMaxPropGlobalOnly extends BasicDomain {
	public FldMaxPropGlobalOnly(MboValue mbv) {
		super(mbv);
	}

	public void action() throws MXException, RemoteException {
		super.action();
		MboRemote m = getMboValue().getMbo();
		String thisAttrName = getMboValue().getAttributeName();
		// Defaults to GLOBALONLY, so on any field other than globalonly this handler treats
		// GLOBALONLY as the opposing flag.
		String otherAttrName = "GLOBALONLY";
		if (thisAttrName.equalsIgnoreCase("globalonly")) {
			otherAttrName = "INSTANCEONLY";
		}
		if (getMboValue().getBoolean()) {
			// only one can be true at a time
			m.setValue(otherAttrName, false, 11L);
			m.setFieldFlag(otherAttrName, READONLY, true);
		} else {
			m.setFieldFlag(otherAttrName, READONLY, false);
		}
	}
}
