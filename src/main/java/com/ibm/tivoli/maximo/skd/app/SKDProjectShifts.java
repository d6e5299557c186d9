package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Shift record of a scheduler project.
 *
 */
public class SKDProjectShifts extends Mbo implements SKDProjectShiftsRemote
{
    /**
     * SKDProjectShifts constructor
     * @param ms the psdi.mbo.MboSet to based on
     */
   
	
	 public SKDProjectShifts(MboSet ms)
	    throws MXException, RemoteException
	    {
	        super(ms);
	    }
	
	 
	    // Fields that are not copied when the record is duplicated.
	    
	    private static volatile boolean isHashSetLoaded = false;
	    /**
	     * Static and shared by all instances; it is filled on first use by skipCopyField.
	     */
	    private static HashSet<String> skipFieldCopy = new HashSet<String>();
	    
	    private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException
	    {
	    	if(isHashSetLoaded)
	    		return;
	    	skipFieldCopy.add("NAME");
	    	isHashSetLoaded = true;
	    }
	    
	    /**
	     * Fields listed in the skip set are left out when copying.
	     */
	    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException 
	    {
	    	if(!isHashSetLoaded)
				loadSkipFieldCopyHashSet();
					
			// The name is compared case-sensitively with "NAME", so a copied shift never keeps the
			// source's name.
			if(skipFieldCopy.contains(mvi.getName()))
				return true;
			
			return false;  
	    }
	    
	    public void propagateKeyValue(String keyName, String keyValue) throws MXException, RemoteException
	    {
	    	  
	        // Only the NAME key is applied; any other key name is ignored.
	        if(keyName.equalsIgnoreCase("NAME"))
	            setValue("NAME", keyValue, 11L);
	       
	    }
}
