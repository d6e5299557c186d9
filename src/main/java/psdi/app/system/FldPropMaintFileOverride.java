/*
 * On initialization, sets fileoverride to true when the property is a file property; otherwise the
 * field is left as loaded.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPropMaintFileOverride extends MAXTableDomain {
	public FldPropMaintFileOverride(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException {
		MaxPropRemote thisMbo = (MaxPropRemote) getMboValue().getMbo();
		if (thisMbo.isFileProperty()) {
			thisMbo.setValue("fileoverride", true, 11L);
		}
	}
}
