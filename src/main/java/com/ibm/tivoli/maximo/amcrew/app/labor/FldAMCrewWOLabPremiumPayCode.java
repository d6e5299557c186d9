package com.ibm.tivoli.maximo.amcrew.app.labor;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * <DL>
 * <DT><B>Description</B></DT>
 * <DD>
 * The AMCrewWoLab field mbo for a premium pay
 * code attribute.
 * </DD>
 * <DT><B>Function</B></DT>
 * <DD>
 * Provides specific processing for the premium pay code field (lookup,
 * validation, etc.)
 * </DD>
 * </DL>
 */
public class FldAMCrewWOLabPremiumPayCode extends MAXTableDomain {

   /**
    * Constructor.  Constructs this Mbo
    * Value object with the specified
    * domain.
    * @param mbv
    */
   public FldAMCrewWOLabPremiumPayCode(MboValue mbv) {
      super(mbv);   
      // Validation needs a PPCRAFTRATE row for this code with the row's craft and org.
      setRelationship("ppcraftrate","premiumpaycode = :premiumpaycode and craft = :craft and orgid = :orgid");      
   }

   /**
    * Sets totalpremiumpayhours readonly and not required when premiumpaycode is null,
    * and resets the regular hours to the actual hours; otherwise makes it editable and required.
    * @throws psdi.util.MXException
    * @throws RemoteException
    */
   public void action() throws MXException, RemoteException {
      
      super.action();
      if (getMboValue().isNull()){
    	  // Clearing the code empties premium hours, sets flag 7 and clears flag 128 on them. All
    	  // actual hours then go back to regular hours, so 8 actual hours give 8 regular.
    	  getMboValue().getMbo().setValueNull("totalpremiumpayhours");
          getMboValue("totalpremiumpayhours").setFlag(READONLY,true);
          getMboValue().getMbo().setFieldFlag("totalpremiumpayhours",REQUIRED,false);
          getMboValue().getMbo().setValue("totalregularhours",getMboValue().getMbo().getString("totalactualhours"),11L);
      }
      else {
    	  // With a code set, premium hours lose flag 7 and get flag 128.
    	  getMboValue("totalpremiumpayhours").setFlag(READONLY,false);
    	  getMboValue().getMbo().setFieldFlag("totalpremiumpayhours",REQUIRED,true);
      }
    
   }
   
   
   /** 
    * Method is overridden to get the list of premiumpaycode values from
    * the PPCRAFTRATE MboSet.    
    */
   public MboSetRemote getList()  throws MXException,RemoteException{

      // The list cannot be built without a craft, so it throws labrep/reqdcraft.
      if( getMboValue("craft").isNull() ){
          throw new MXApplicationException("labrep", "reqdcraft");
       }
       else{
           
       // Lists only rates with a premium pay code, for the row's craft and org.
       String str = "craft = :1 and orgid = :2 and premiumpaycode is not null";
	   SqlFormat sqf =  new SqlFormat(getMboValue().getMbo().getUserInfo(),str);
	
	   sqf.setObject(1, "PPCRAFTRATE", "CRAFT", getMboValue("craft").getString());
	   sqf.setObject(2, "PPCRAFTRATE", "ORGID", getMboValue("orgid").getString());
	
	   MboSetRemote ppCraftRateSet = null;
	   ppCraftRateSet = getMboValue().getMbo().getMboSet("$PPCRAFTRATE", "PPCRAFTRATE", 
	                                        sqf.format());
	   return ppCraftRateSet;
       }
      
   }  
   
}
