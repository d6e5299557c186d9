package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <DL>
 * <DT><B>Description</B></DT>
 * <DD>
 * The AMCrewWoLab field mbo for a total premium pay hours field.
 * </DD>
 * <DT><B>Function</B></DT>
 * <DD>
 * Provides processing for the total premium pay hours field(validation, etc.)
 * </DD>
 * </DL>
 */
public class FldAMCrewWOLabTotalPremPayHrs extends MboValueAdapter {
    
    /**
     * Constructor.  Constructs this Mbo
     * Value object with the specified
     * domain.
     * @param mbv
     */
    public FldAMCrewWOLabTotalPremPayHrs(MboValue mbv) {
        super(mbv);
    }
    
    /**
     * Adjusts the regular hours to the premium pay hours and checks
     * that regular plus premium pay hours do not exceed the actual hours.
     */
    public void validate() throws MXException, RemoteException {
        
        super.validate();
          
        double totalacthrs=0.0d,totalreghrs=0.0d,totalprempayhrs=0.0d;
        
        AMCrewWoLabRemote amAssignTmpMbo = 
            (AMCrewWoLabRemote)getMboValue().getMbo();
     	
        // Null premium hours skip every adjustment and check.
        if (!getMboValue().isNull()){
        	totalacthrs = amAssignTmpMbo.getDouble("totalactualhours");
        	totalreghrs = amAssignTmpMbo.getDouble("totalregularhours");
           	totalprempayhrs = getMboValue().getDouble();
        		
         	// Regular hours equal to actual hours with a code set are first zeroed, making room
         	// for premium hours.
         	if ((totalacthrs==totalreghrs) && (!amAssignTmpMbo.isNull("premiumpaycode"))){
           		getMboValue().getMbo().setValue("totalregularhours","0:00",11L);
            }
        	
        	//When the premium pay hours are less than the actual hours,
        	//the regular hours become the actual minus the premium pay hours.
        	if ((totalprempayhrs<totalacthrs) && (!amAssignTmpMbo.isNull("premiumpaycode"))){   
            	// With a code set, regular hours become the remainder: 10 actual minus 4 premium
            	// gives 6.
            	getMboValue().getMbo().setValue("totalregularhours",Math.abs(totalacthrs-totalprempayhrs),11L);
            }
            // A sum above the actual hours throws amcrew/exceedsActDuration.
            totalreghrs = amAssignTmpMbo.getDouble("totalregularhours");
            if (amAssignTmpMbo.exceedsActDuration(totalacthrs,totalreghrs,totalprempayhrs)) 
                throw new MXApplicationException("amcrew","exceedsActDuration");
        }
    }
}
