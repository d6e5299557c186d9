/*
 * Validates an instance property's display value against the rules of its global property, which
 * is the first row of the MAXPROP relationship. It requires a value where nulls are disallowed,
 * checks datatype and domain, and enforces a minimum of 15 for mxe.ClientCountMinutes. Unlike the
 * global-value field, it applies no multitenant value rules. action marks the instance record as
 * modified.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldPropMaintInstanceDispPropValue extends MAXTableDomain {
	public FldPropMaintInstanceDispPropValue(MboValue mbv) {
		super(mbv);
	}

	public void validate() throws MXException, RemoteException {

		// get the instance property
		MaxPropInstanceRemote parent = (MaxPropInstanceRemote) getMboValue()
				.getMbo();

		// retrieve global property
		MboSetRemote msr = parent.getMboSet("MAXPROP");
		// The global property must exist, since its first row is used without a null check.
		MaxPropRemote thisMbo = (MaxPropRemote) msr.getMbo(0);
		String thisVal = getMboValue().getString();

		if (!thisMbo.isNullAllowed()) {
			// null value not allowed
			if (thisVal == null || thisVal.equals("")) {
				throw new MXApplicationException("propmaint", "valuerequired");
			}
		}

		// check for valid data type, and any domain constraints
		thisMbo.checkDataTypeValid(thisVal);
		thisMbo.checkDomainValid(thisVal);

		// check min client count
		if (thisMbo.getString("propname").equals("mxe.ClientCountMinutes")) {
			// Unparseable text stays 0 and so fails the minimum of 15.
			int xx = 0;
			try {
				xx = new Integer(thisVal).intValue();
			} catch (Exception _ex) {
			}
			if (xx < 15) {
				throw new MXApplicationException("propmaint", "badClientCount");
			}
		}
	}

	public void action() throws MXException, RemoteException {
		super.action();
		getMboValue().getMbo().setModified(true);
	}
}
