/*
 * When the field's action runs, sets lookupname on the current record from attribute metadata of
 * the owner's application main table, matched by upper-cased object name.
 */
package psdi.app.report;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldAttributeName extends MAXTableDomain {
	public FldAttributeName(MboValue data) throws MXException {
		super(data);
	}
	
	public void action() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		MboSetRemote attrlist = mbo.getMboSet("REPORTLOOKUP_MAXATTR");
		attrlist.setWhere("objectname = '" + mbo.getOwner().getString("reporttoapp.maintbname").toUpperCase() + "'");
		attrlist.reset();
		// Only the first matching row is used. A domain wins over a DATE or DATETIME type, which
		// wins over sameasobject. If none applies, or no row matches, lookupname is left
		// unchanged.
		if (attrlist.count() > 0) {
			MboRemote attr = attrlist.getMbo(0);
			if (!attr.isNull("domainid")) {
				mbo.setValue("lookupname", "valuelist");
			} else if (attr.getString("maxtype").equals("DATETIME") || attr.getString("maxtype").equals("DATE") ) {
				mbo.setValue("lookupname", "datelookup");
			} else if (!attr.isNull("sameasobject")) {
				mbo.setValue("lookupname", attr.getString("sameasobject"));				
			}
		}
	}
}
