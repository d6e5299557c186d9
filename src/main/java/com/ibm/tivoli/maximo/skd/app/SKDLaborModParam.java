package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class SKDLaborModParam extends Mbo implements SKDLaborModParamRemote 
{
    public SKDLaborModParam(MboSet ms) throws RemoteException
    {
        super(ms);
    } 
    
    /**
     * Generates the input name and marks the record as a template when it has no owner.
     */
    public void add() throws MXException, RemoteException
    {
        super.add();
        
        generateAutoKey();
        
        // A record added with no owner becomes a template, and one added under an owner does not.
        // Any failure here is only logged at info level, so the add still succeeds and istemplate
        // keeps whatever value it had.
        try{
        	MboRemote inputowner=this.getOwner();
        	
        	if(inputowner==null)
        	{
        		this.setValue("istemplate",true,3L);
        	}
        	else
        	{
        		this.setValue("istemplate",false,3L);
        	}
        }catch(Exception e)
		{
			MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.scheduler");
			myLogger.info(e.getMessage());
		}
    }
    
    /**
     * Only new records with an empty inputname get a generated key, and only when the field is
     * writable. Existing or pre-filled names are never overwritten.
     */
    public void generateAutoKey() throws RemoteException, MXException
    {
        if (toBeAdded() && isNull("inputname"))
            if (!getMboValue("inputname").isReadOnly())
                getMboValue("inputname").autoKey();
    }
    
    public void init() throws MXException
    {    	
        super.init();
        
        // a template owned by a project scenario is read-only
        try{
        	MboRemote inputowner=this.getOwner();
        
        	// The record-wide flag is set only for templates whose owner is based on
        	// SKDPROJECTSCENARIO. Records without an owner, or non-templates, stay as they are.
        	if(inputowner!=null)
        	{
	    		if(inputowner.isBasedOn("SKDPROJECTSCENARIO"))
	    		{
	    			if(this.getBoolean("istemplate"))
	    				this.setFlag(READONLY, true);
	    		}
        	}
	    	
        }
		catch(Exception e)
		{
			MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.scheduler");
			myLogger.info(e.getMessage());
		}
    }
    
    // Fields that are not copied when the record is duplicated.
    
    private static volatile boolean isHashSetLoaded = false;
    private static HashSet<String> skipFieldCopy = new HashSet<String>();
    
    /**
     * The flag is raised after the entries are added, and the set is shared by every instance of
     * this class.
     */
    private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException
    {
    	if(isHashSetLoaded)
    		return;
    	skipFieldCopy.add("INPUTNAME");
    	skipFieldCopy.add("INPUTOBJID");
    	isHashSetLoaded = true;
    }
    
    /**
     * Fields listed in the skip set are left out when copying.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException 
    {
		if(!isHashSetLoaded)
			loadSkipFieldCopyHashSet();
				
		// Field names are matched case-sensitively against the upper-case entries, so a copy never
		// carries over INPUTNAME or INPUTOBJID.
		if(skipFieldCopy.contains(mvi.getName()))
			return true;
		
		return false;   
    }
    
    public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
    {
    	  
        // Only the INPUTNAME key is applied; any other key name is ignored.
        if(keyName.equalsIgnoreCase("INPUTNAME"))
            setValue("INPUTNAME", keyValue, 11L);
       
    }
	
    
}
