/*
 * Sets the field's initial value to the labor record's available time within its crew's current
 * shift on the crew's crewdate.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAMCrewLaborAvailHours extends MboValueAdapter {

	public FldAMCrewLaborAvailHours(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException {
		super.initValue();
		AMCrewLabor labor = (AMCrewLabor)getMboValue().getMbo();
		// Only a record owned by an amcrew record has a shift to measure; otherwise the value is
		// left as the inherited initialization set it.
		if ((labor.getOwner() != null) && (labor.getOwner().isBasedOn("amcrew"))){
			AMCrew owner = (AMCrew)labor.getOwner();
			Date crewShiftStart = owner.getCurrentShiftStartDate(owner.getDate("crewdate"));
			Date crewShiftEnd = owner.getCurrentShiftEndDate(owner.getDate("crewdate"));
			getMboValue().setValue(labor.findAvailableTime(crewShiftStart, crewShiftEnd, owner.getDate("crewdate")));
		}
	}

}
