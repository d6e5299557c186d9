/*
 * Limits the secure level to the PROPSECURELEVEL synonym domain. After the standard synonym check,
 * it rejects any value whose internal form is MTSECURE unless the record's accesstype is 1.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.mbo.SynonymDomain;
import psdi.mbo.Translate;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class FldMaxPropSecureLevel extends SynonymDomain {
	public FldMaxPropSecureLevel(MboValue mbv) {
		super(mbv);
		setDomainId("PROPSECURELEVEL");
	}

	public void validate() throws MXException, RemoteException {
		super.validate();

		// the MTSECURE level is only allowed when accesstype is 1
		Mbo m = getMboValue().getMbo();
		Translate tr = m.getTranslator();
		if ("MTSECURE".equals(tr.toInternalString("PROPSECURELEVEL",
				getMboValue().getString()))
				&& m.getInt("accesstype") != 1) {
			throw new MXSystemException("system", "mtsecureprop");
		}
	}
}
