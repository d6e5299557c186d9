/*
 * initValue runs the default initialisation first. It then fills the requirement status only when
 * the row's initrequirementstatus flag is set, using the owning crew's crew date and that date's
 * shift window.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * This class-field is used to initialize the requirementstatus 
 * value for crew tool sequence records
 */
public class FldAMCrewToolsSeqRequirementStatus  extends MboValueAdapter{
	
	public FldAMCrewToolsSeqRequirementStatus(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		super.initValue();
		if(((AMCrewToolSq)getMboValue().getMbo()).initrequirementstatus){
			AMCrewToolSq toolsSq = (AMCrewToolSq)getMboValue().getMbo();
			// The owner is cast to AMCrew, so this path requires the sequence row to be loaded
			// under a crew record.
			AMCrew crew = (AMCrew)toolsSq.getOwner();
			Date crewDate =crew.getDate("crewdate");
			// Shift start and end are both derived from crewdate and passed with the crew and org
			// keys to setRequirementStatus.
			Date crewShiftStart = crew.getCurrentShiftStartDate(crewDate);
			Date crewShiftEnd = crew.getCurrentShiftEndDate(crewDate);
			String orgid = crew.getString("orgid");
			String amcrew = crew.getString("amcrew");
			toolsSq.setRequirementStatus(amcrew, orgid, crewShiftStart, crewShiftEnd, crewDate);
		} // end if(((AMCrewToolSq)getMboValue().getMbo()).initrequirementstatus){

	}
}
