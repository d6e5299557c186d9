package com.ibm.tivoli.maximo.amcrew.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldDailyCrewReassignCurrentDate extends MAXTableDomain {
	
    public FldDailyCrewReassignCurrentDate(MboValue mbv) throws MXException {
        super(mbv);
    }

	/** 
	 * 
	 * perform validation of the REASSIGN class current date
	 * 
	 * @throws MXException
	 * @throws RemoteException 
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		
		MboValue currentDateValue = getMboValue(); // Current Date
		
		// An empty current date is rejected with the shared required-field message, naming the
		// field by its title.
		if ( currentDateValue.isNull() ) {
			Object[] params = new String[]{currentDateValue.getMboValueInfo().getTitle()};
			throw new MXApplicationException("reports",  "repappreqfield", params);
		}
	}

	/** 
	 * 
	 * perform require action on the REASSIGN class current date
	 * 
	 * @throws MXException
	 * @throws RemoteException 
	 */
    @Override
    public void action() throws MXException, RemoteException {
        
        MboValue currentDateValue = getMboValue(); 	// Current Date
        MboValue endDateValue = getMboValue("enddate");
        
        // End date always mirrors the current date, including being cleared when it is empty; both
        // branches use the same flags.
        if ( currentDateValue.isNull() ) {
        	
        	// end date follows the current date
        	endDateValue.setValueNull( 11L );
        	
        } else {
        	endDateValue.setValue(currentDateValue.getDate() , 11L );
        }
        
    }

    
} /// endOf: class FldDailyCrewReassignCurrentDate
