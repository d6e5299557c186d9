package com.ibm.tivoli.maximo.amcrew.app.jobplan;

import java.rmi.RemoteException;

import psdi.app.common.CheckUtility;
import psdi.app.jobplan.JobLabor;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <DL>
 * <DT><B>Description</B></DT>
 * <DD>
 * A field for the Job Plan Labor MBO relationship
 * attribute (AMCrew).
 * </DD>
 * <DT><B>Function</B></DT>
 * <DD>
 * This class provides processing for the field mbo (AMCrew).
 * </DD>
 * </DL>
 */

public class FldJobPlanAMCrew extends MAXTableDomain {

    /**
     * Constructs this object with
     * the specified domain and MboValue instance.
     * @param mbv
     */
    public FldJobPlanAMCrew(MboValue mbv) {
        super(mbv);
        // Validation accepts only a crew whose status is a synonym of ACTIVE in the CREWSTATUS
        // domain, so a crew that exists with any other status fails.
        setRelationship("AMCREW", "amcrew=:" + mbv.getAttributeName() + 
                        " and status in (select value from synonymdomain where maxvalue='ACTIVE' and domainid='CREWSTATUS')");
        
        addConditionalListWhere("ORGID", "1", "orgid=:orgid");
        
        addConditionalListWhere("CREWWORKGROUP", "1", "crewworkgroup=:crewworkgroup");
        
        String[] attr = null;
        // On job plan labor the lookup copies ORGID as well as AMCREW back to the row; on any
        // other object only AMCREW is copied.
        if ("JOBLABOR".equalsIgnoreCase(mbv.getMbo().getName()))
        {
        	attr = new String[] {"ORGID", "AMCREW"};
        }
        else
        {
        	attr = new String[] {"AMCREW"};
        }
        setLookupKeyMapInOrder(attr, attr); 
    }

    /**
     * For job plan labor, makes the crew field read-only
     * when a crew type, craft or labor code is already set.
     * @exception MXException
     * @exception RemoteException
     */
    public void init() throws MXException, RemoteException {
        super.init();

        MboRemote curMbo = getMboValue().getMbo();       
        // Only job plan labor changes flag 7 here. It is set when any one of crew type, craft or
        // labor code is filled, and cleared only when all three are null.
        if (curMbo.getName().equalsIgnoreCase("JOBLABOR")) { 
            if (curMbo.isNull("AMCREWTYPE") && curMbo.isNull("CRAFT") && curMbo.isNull("LABORCODE"))
                getMboValue().setFlag(READONLY, false);           
            else
                getMboValue().setFlag(READONLY, true);
        }       
    }
   
    /**
     * Perform on-mbovalue-change processing for the
     * field.  Resets the rate information based on the selected AMCrew/classification.
     * @exception MXException
     * @exception RemoteException
     */   
    public void action() throws MXException, RemoteException {
        super.action();
        MboRemote curMbo = getMboValue().getMbo();       
        if (curMbo.getName().equalsIgnoreCase("JOBLABOR")) {
            JobLabor joblabor = (JobLabor) getMboValue().getMbo();
            // The associated tool is removed first, so clearing the crew also drops its tool. If
            // re-adding fails, the delete is repeated before rethrowing so no partly added tool
            // stays behind.
            joblabor.deleteAssociatedTool();
            if (!getMboValue().isNull()){
                try {
                    //when AMCREW is set in joblabor mbo, tool is added
                    joblabor.undeleteAddAssociatedTool();
                }
                catch (MXException e) {
                    joblabor.deleteAssociatedTool();
                    throw e;
                }
            }
            boolean readonly;       
            if (getMboValue().isNull()) {
                readonly = false;
                // A cleared crew leaves no rate, so the pay rate goes back to 0.
                curMbo.setValue("PAYRATE", 0.0, NOACCESSCHECK);
            }
            else {
                readonly = true;                
                // A crew always counts as a quantity of 1.
                curMbo.setValue("QUANTITY", 1, 11L);
                //use the ORATE field of the crew when it is set, otherwise RATE
                MboSetRemote mboSet = getMboValue().getMbo().getMboSet("AMCREW");
                MboRemote mbo = mboSet.moveFirst();
                //depending on the utilities version the pay rate comes from the crew type's standard rate
                if(checkUtilitiesVersion())
                {
                	MboSetRemote crewTypeSet = mbo.getMboSet("AMCREWTYPE");
                	MboRemote crewType = crewTypeSet.getMbo(0);
                	curMbo.setValue("PAYRATE", crewType.getDouble("standardrate"), NOACCESSCHECK);
                	
                }
                else
                {
                	if (!mbo.isNull("ORATE"))
                        curMbo.setValue("PAYRATE", mbo.getString("ORATE"), NOACCESSCHECK);
                    else
                        curMbo.setValue("PAYRATE", mbo.getString("RATE"), NOACCESSCHECK);
                }
                mboSet.close();
                mboSet.cleanup();
                // A crew replaces skill level, vendor and contract, so they are emptied.
                curMbo.setValueNull("SKILLLEVEL", 11L);
                curMbo.setValueNull("VENDOR", 11L);
                curMbo.setValueNull("CONTRACTNUM", 11L);           
            }        
            // All seven fields share one state: READONLY is on while a crew is set and off once it
            // is cleared.
            curMbo.setFieldFlag("AMCREWTYPE", READONLY, readonly);
            curMbo.setFieldFlag("CRAFT", READONLY, readonly);
            curMbo.setFieldFlag("LABORCODE", READONLY, readonly);
            curMbo.setFieldFlag("SKILLLEVEL", READONLY, readonly);
            curMbo.setFieldFlag("VENDOR", READONLY, readonly);
            curMbo.setFieldFlag("CONTRACTNUM", READONLY, readonly);
            curMbo.setFieldFlag("QUANTITY", READONLY, readonly);
        }
    }
    
    /**
     * Sets/gets the AMCrew key value from the lookup
     * using the source Mbo instance.  This method
     * is typically called when the AMCrew selected from lookup
     * value list and is the action method for a lookup;
     * the flag for the Mbo value is set to mark it as having
     * been changed through a lookup.  The parent method
     * is then called to make the necessary setValue calls.
     * @param sourceMbo
     * @exception MXException
     * @exception RemoteException
     */
    public void setValueFromLookup(MboRemote sourceMbo) 
        throws MXException, RemoteException {
        MboValue mv = getMboValue(); 
        // Flag 512 is set before the parent copies the lookup values, so it is already on while
        // they are set. It is only set when not already on.
        if (!mv.isFlagSet(512L))
            mv.setFlag(512L, true);
        super.setValueFromLookup(sourceMbo);   
    }
    
    /**
     * Checks the utilities version through CheckUtility.
     * @return the result of the version check
     * @throws RemoteException
     */
    private boolean checkUtilitiesVersion() throws RemoteException
    {
    	// The result is exactly what CheckUtility reports; false is only the starting value.
    	boolean result = false;
    	CheckUtility utility = CheckUtility.getCheckUtility();
    	result = utility.getVersion();
    	return result;
    }
}
