/*
 * Capacity plan parameter record. On add it fills inputname from its autokey and marks itself a
 * template when it has no owner. On init, a template shown under a project scenario becomes
 * read-only. The copy skip list holds INPUTNAME and INPUTOBJID, and only the INPUTNAME key is
 * taken from propagated key values.
 */
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class SKDCapacityPlanParam extends Mbo implements SKDCapacityPlanParamRemote
{
	public SKDCapacityPlanParam(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void add() throws MXException, RemoteException
	{
		super.add();
		generateAutoKey();
		//a param without an owner is a template; one added under an owner is not
		try {
			MboRemote inputowner = getOwner();
			if (inputowner == null)
			{
				setValue("istemplate", true, 3L);
			}
			else
			{
				setValue("istemplate", false, 3L);
			}
			
			
		}	
		catch (Exception e) {
			// A failure while setting istemplate is logged at info level, so the add still
			// completes.
			MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.scheduler");
			myLogger.info(e.getMessage());
		}

	}

	public void generateAutoKey() throws RemoteException, MXException
	{
		// The autokey is drawn only for a new record whose inputname is empty and editable, so a
		// name that is already set is kept.
		if (toBeAdded() && isNull("inputname") && !getMboValue("inputname").isReadOnly())
		{
			getMboValue("inputname").autoKey();
		}
	}

	public void init() throws MXException
	{
		super.init();
		//a template param shown under a project scenario is read-only
		try {
			MboRemote inputowner = getOwner();
			if (inputowner != null)
			{
				if (inputowner.isBasedOn("SKDPROJECTSCENARIO"))
				{
					if (getBoolean("istemplate"))
					{
						setFlag(MboConstants.READONLY,true);
					}	
				}
			}
		}	
		catch (Exception e) {
			MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.scheduler");
			myLogger.info(e.getMessage());
		}
	}
	
	/**
	 * The set is filled once per class on first use; the volatile flag lets callers skip the
	 * synchronized loader after that.
	 */
	private static volatile boolean isHashSetLoaded = false;
	private static HashSet<String> skipFieldCopy = new HashSet<String>();
	  
	private static synchronized void loadSkipFieldCopyHashSet() throws MXException, RemoteException
	{
		// Rechecked inside the lock so two threads that both passed the outer test add the names
		// only once.
		if (isHashSetLoaded)
			return;
		skipFieldCopy.add("INPUTNAME");
		skipFieldCopy.add("INPUTOBJID");
		isHashSetLoaded = true;
	}
		
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		if (!isHashSetLoaded)
		{
			loadSkipFieldCopyHashSet();
		}
		return skipFieldCopy.contains(mvi.getName());
	}

	/**
	 *  Overriding propagateKeyValue method of Mbo for field inputname 
	 * 
	 */
	public void propagateKeyValue(String keyName,String keyValue) throws MXException, java.rmi.RemoteException
	{
		// Other key names are ignored, since the base method is not called.
		if(keyName.equalsIgnoreCase("INPUTNAME"))
		{
			setValue("INPUTNAME",keyValue,11L);	
		}
	}
}
