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
 * The AMCrewWoLab field mbo for a total regular hours  field.
 * </DD>
 * <DT><B>Function</B></DT>
 * <DD>
 * Provides processing for the total regular hours field(validation, etc.)
 * </DD>
 * </DL>
 */
public class FldAMCrewWOLabTotalRegularHrs extends MboValueAdapter {
    
    /**
     * Constructor.  Constructs this Mbo
     * Value object with the specified
     * domain.
     * @param mbv
     */
    public FldAMCrewWOLabTotalRegularHrs(MboValue mbv) {
        super(mbv);
    }
    
    /**
     * Adjusts the premium pay hours to the regular hours and checks
     * them against the actual hours.
     */
    public void validate() throws MXException, RemoteException {
        
        super.validate();
        
        double totalacthrs=0.0d,totalreghrs=0.0d,totalprempayhrs=0.0d;
        
        AMCrewWoLabRemote amCrewWOLabMbo = 
            (AMCrewWoLabRemote)getMboValue().getMbo();
   
        // Null regular hours skip every adjustment and check.
        if (!getMboValue().isNull()){
        	totalacthrs = amCrewWOLabMbo.getDouble("totalactualhours");
        	totalreghrs = getMboValue().getDouble();
           	totalprempayhrs = amCrewWOLabMbo.getDouble("totalpremiumpayhours");
				
        	// The else branch adjusts premium hours, runs the sum check, and with no code requires
        	// regular hours to equal actual hours. For example, 8 actual with 6 regular throws
        	// amcrew/acthrs_equalto_reghrs.
        	try {
         		//regular hours cover all actual hours, so premium pay is cleared
         		if ((totalacthrs==totalreghrs) && (!amCrewWOLabMbo.isNull("premiumpaycode")) && (!amCrewWOLabMbo.isNull("totalpremiumpayhours"))){
         			// Regular hours cover all actual hours, so the code and premium hours are
         			// emptied. Premium hours lose flag 128 and get flag 7.
         			getMboValue().getMbo().setValueNull("premiumpaycode", 11L);
         			getMboValue().getMbo().setValueNull("totalpremiumpayhours", 11L);
         			getMboValue().getMbo().setFieldFlag("totalpremiumpayhours",REQUIRED,false);
         			getMboValue("totalpremiumpayhours").setFlag(READONLY,true);
         		}else{
	            	//required when actual hours = 10 total reg = 3 but totalpremium hours = 6 (does not match)
	            	if ((totalacthrs!=totalreghrs) && (!amCrewWOLabMbo.isNull("premiumpaycode"))){
	            		// Premium hours become the remainder: 10 actual minus 3 regular gives 7.
	            		getMboValue().getMbo().setValue("totalpremiumpayhours",totalacthrs-totalreghrs,11L);
	        		}
	            	//required when actual hours = 10 total reg = 12 premium hrs = 1 
	            	//required when actual hours = 10 total reg = 9 premium hrs = 8
	            	//required when actual hours = 10 total reg = 20 premium hrs = 0
	            	 if (amCrewWOLabMbo.exceedsActDuration(totalacthrs,totalreghrs,totalprempayhrs)) 
	                     throw new MXApplicationException("amcrew","exceedsActDuration");
	            	
	            	 //checking when user forgets to open premium field and tries to enter the reg hours 
	            	 //without making total regular hours + total premium pay hours = total actual hours.
        			 if ((amCrewWOLabMbo.isNull("premiumpaycode")) && (totalreghrs!=totalacthrs))
                 		throw new MXApplicationException("amcrew","acthrs_equalto_reghrs");
	            	
           		}
        	}catch (MXException e){
         			// Errors from the checks above are rethrown unchanged.
         			throw e;
         	}
         
         
        }
    }

}
