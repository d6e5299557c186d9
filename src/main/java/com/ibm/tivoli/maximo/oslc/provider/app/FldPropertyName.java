/*
 * Fills in an OSLC property's namespace on OSOSLCMAP records from OSLCCOMMONPROPS, and offers the
 * OSLCCOMMONPROPS rows as a lookup.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldPropertyName extends MAXTableDomain {

	public FldPropertyName(MboValue mbv) {
		super(mbv);
		setRelationship("OSLCCOMMONPROPS", "oslcpropname=:oslcpropname");
		// Criteria 1=1 lists every OSLCCOMMONPROPS row, and a pick copies both the name and the
		// namespace.
		setListCriteria("1=1");
		setLookupKeyMapInOrder(new String[] { getMboValue().getName(), "oslcpropns" },
				new String[] { "oslcpropname", "oslcpropns" });
	}

	@Override
	public void validate() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();

		if (mbo.toBeDeleted()) {
			return;
		}

		// On OSOSLCMAP, a null name or one with no OSLCCOMMONPROPS row clears oslcpropns, leaves
		// it editable and returns before super.validate. A known name copies the first matching
		// row's namespace and locks the field. Other record types go straight to the standard
		// domain check.
		if (mbo.getName().equals("OSOSLCMAP")) {
			if (getMboValue().isNull()) {
				mbo.setValueNull("oslcpropns", 11L);
				mbo.setFieldFlag("oslcpropns", MboConstants.READONLY, false);
				return;
			}

			MboServerInterface service = getMboValue().getMbo().getMboServer();
			MboSetRemote appSet = service.getMboSet("OSLCCOMMONPROPS", mbo.getUserInfo());

			SqlFormat sqf1 = new SqlFormat(mbo.getUserInfo(), "oslcpropname = :1");
			sqf1.setObject(1, "OSLCCOMMONPROPS", "OSLCPROPNAME", getMboValue().getString());
			appSet.setWhere(sqf1.format());

			if (appSet.count() == 0) {
				mbo.setValueNull("oslcpropns", 11L);
				mbo.setFieldFlag("oslcpropns", MboConstants.READONLY, false);
				return;
			}

			mbo.setValue("oslcpropns", appSet.getMbo(0).getString("oslcpropns"), 11L);
			mbo.setFieldFlag("oslcpropns", MboConstants.READONLY, true);

		}
		super.validate();
	}

}
