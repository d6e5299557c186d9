package com.ibm.tivoli.maximo.amcrew.app.virtual;

import com.ibm.tivoli.maximo.amcrew.app.AMCrew;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldDailyCrewReassignSelectedDate extends MAXTableDomain {

    public FldDailyCrewReassignSelectedDate(MboValue mbv) throws MXException {
        super(mbv);
    }

    /** 
     * 
     * perform validation SELECTED date that is required field
     * 
     * @throws MXException
     * @throws RemoteException 
     */
    @Override
    public void validate() throws MXException, RemoteException {

        MboValue currentDateValue = getMboValue(); // Selected Date

        // An empty selected date is rejected with the shared required-field message, naming the
        // field by its title.
        if ( currentDateValue.isNull() ) {
            Object[] params = new String[]{currentDateValue.getMboValueInfo().getTitle()};
            throw new MXApplicationException("reports",  "repappreqfield", params);
        }
    }

    /** 
     * 
     * as selected date change the current date will default to the crew current shift 
     * end date. 
     * 
     * @throws MXException
     * @throws RemoteException 
     */
    @Override
    public void action() throws MXException, RemoteException {

        MboValue currentDateValue = getMboValue(); 	// Selected Date
        MboValue endDateValue = getMboValue("currentdate");

        // if crew Id is not null then only choose end date from crew current shift
        if ( !getMboValue("amcrew").isNull() ) {
            DailyCrewReassign           acaMbo      = (DailyCrewReassign) currentDateValue.getMbo();
            AMCrew                      crew        = (AMCrew) acaMbo.getMboSet("amcrew").getMbo(0);

            if ( crew != null ) {
                // The shift end for the selected date becomes the current date.
                Date shiftEnd = crew.getCurrentShiftEndDate(currentDateValue.getDate());
                endDateValue.setValue(shiftEnd, NOACCESSCHECK );            	
            }

        }

    }

}
