/*
 * Fills the requirement status of a crew labor position when the field is initialized, but only
 * while the position's initrequirementstatus flag is set. It reads the owning crew's date,
 * organization, crew code and the start and end of the crew's current shift. It then hands these
 * to setRequirementStatus.
 */
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldAMCrewLbrPosRequirementStatus
        extends MboValueAdapter
{

    public FldAMCrewLbrPosRequirementStatus(MboValue mbv)
    {

        super(mbv);
    }

    public void initValue()
            throws MXException, RemoteException
    {

        super.initValue();

        // Set the requirement status for the crew's current shift
        if (((AMCrewLabPos)getMboValue().getMbo()).initrequirementstatus)
        {
            AMCrewLabPos labPos = (AMCrewLabPos)getMboValue().getMbo();

            AMCrew crew = (AMCrew)labPos.getOwner();
            Date crewDate = crew.getDate("crewdate");
            // Both shift bounds are computed from the crew date, so the status is worked out for
            // that date's shift.
            Date crewShiftStart = crew.getCurrentShiftStartDate(crewDate);
            Date crewShiftEnd = crew.getCurrentShiftEndDate(crewDate);
            String orgid = crew.getString("orgid");
            String amcrew = crew.getString("amcrew");
            labPos.setRequirementStatus(amcrew, orgid, crewShiftStart, crewShiftEnd, crewDate);
        }
    }
}
