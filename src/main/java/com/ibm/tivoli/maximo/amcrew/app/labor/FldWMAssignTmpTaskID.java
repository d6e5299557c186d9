/*
 * Validates the task of an assignment row against WOACTIVITY tasks of the row's work order and
 * organization, copies TASKID and DESCRIPTION back, and refreshes the row's estimated duration on
 * each change.
 */
package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 
 * Field level class for taskid field of WMASSIGNTMP table
 * 
 * 
 */

public class FldWMAssignTmpTaskID extends MAXTableDomain {

	public FldWMAssignTmpTaskID(MboValue mbv) {
		super(mbv);

		// The field's own value is bound as TASKID, so only a task under the chosen work order
		// passes validation.
		setRelationship("WOACTIVITY",
				"ISTASK=:yes and parent=:wonum and orgid=:orgid and TASKID=:"
						+ (getMboValue().getAttributeName()));

		String[] targetAttribute = { "TASKID", "DESCRIPTION" };
		String[] sourceAttribute = { "TASKID", "DESCRIPTION" };
		setLookupKeyMapInOrder(targetAttribute, sourceAttribute);
	}

	public MboSetRemote getList() throws MXException, RemoteException {

		return getMboValue().getMbo().getMboSet("WOACTIVITY","WOACTIVITY",
				"ISTASK=:yes and parent=:wonum and orgid=:orgid ");

	}

	public void action() throws MXException, RemoteException {
		super.action();
		WMAssignTmpRemote mbo = (WMAssignTmpRemote) getMboValue().getMbo();
		if (getMboValue().isNull()) {
			// Clearing the task also clears the copied description.
			mbo.setValueNull("DESCRIPTION", 11L);
		}
		mbo.setEstimateDuration();
	}

}
