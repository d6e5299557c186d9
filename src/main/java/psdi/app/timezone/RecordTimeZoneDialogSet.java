/*
 * Drives a dialog that sets or removes the stored time zone for one or more records. setup adds
 * the single dialog row and fills it from the owner record, including any time zone already found
 * through RECORDTIMEZONE. Before execute, a caller may pass a selection with
 * passSelectionToMboSet. execute then applies the chosen time zone, or deletes it, for each
 * selected record, or for the owner when no selection was passed. Each target's object name and
 * unique id are first written onto the dialog row, and RECORDTIMEZONE is then read from that row.
 */
package psdi.app.timezone;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class RecordTimeZoneDialogSet extends NonPersistentMboSet 
    implements RecordTimeZoneDialogSetRemote
{
	/**
	 * Records passed in through passSelectionToMboSet. While this is null, execute works on the
	 * owner instead, and an empty list makes execute change nothing.
	 */
	private Vector selectedObjects = null;
	
    public RecordTimeZoneDialogSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }
    
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new RecordTimeZoneDialog(ms);
    }

    public MboRemote setup() throws MXException, RemoteException
    {
        // The dialog row is added even when there is no owner, but it is then left without
        // defaults or keys.
        MboRemote myMbo = this.add();
        if (this.getOwner() != null)
        {
            MboRemote appMbo = this.getOwner();
            
            //Defaults to NOT remove Record TimeZone.
            myMbo.setValue("removetz", false, NOVALIDATION_AND_NOACTION);
            	
            // Get Name of the Object and display it on the Dialog
            myMbo.setValue("objectname", appMbo.getName(), NOVALIDATION_AND_NOACTION);
            // Get UniqueId of the Object
            myMbo.setValue("objectid", appMbo.getUniqueIDValue(), NOVALIDATION_AND_NOACTION);
        
            MboSetRemote tzoSet = myMbo.getMboSet("RECORDTIMEZONE");
            // Only the first related row is used; when none exists, the timezone field stays
            // empty.
            MboRemote tzoMbo = tzoSet.getMbo(0);
            if (tzoMbo != null)
            {
            	myMbo.setValue("timezone", tzoMbo.getString("TimeZone"), NOVALIDATION_AND_NOACTION);
            }
        }

        return myMbo;
    }
    

    public void execute() throws MXException, RemoteException
    {
    	super.execute();
        // Assumes setup has already added the dialog row, because all values are read from row 0.
        MboRemote myMbo = this.getMbo(0);
        
        boolean deleteTimeZone = myMbo.getBoolean("removetz");
        String timeZone = myMbo.getString("TimeZone");
        if (timeZone == null) {
        	timeZone = "";
        }
        // An empty time zone is an error only when removetz is off. With removetz on, any chosen
        // zone is ignored and existing rows are deleted.
        if (timeZone.equals("") && deleteTimeZone==false)
        {
        	throw new MXApplicationException("timezone", "selecttimezone");
        }
        else
        {
        	if (this.selectedObjects != null)
        	{
        		Iterator itObjects = this.selectedObjects.iterator();
   			while (itObjects.hasNext())
        		{
        			MboRemote nextObject = (MboRemote) itObjects.next();

        			myMbo.setValue("objectname", nextObject.getName(), NOVALIDATION_AND_NOACTION);
        			myMbo.setValue("objectid", nextObject.getUniqueIDValue(), NOVALIDATION_AND_NOACTION);
           		// Fetched after the row's keys have been rewritten for this record, so each pass
           		// reads the current record's time zone row.
           		MboSetRemote tzoSet = myMbo.getMboSet("RECORDTIMEZONE");
           		MboRemote tzoMbo = tzoSet.getMbo(0);
           		if (deleteTimeZone)//Deleting time zone (if it exists) instead of setting it
           		{
           			if (tzoMbo != null) {tzoMbo.delete();}
           		}
           		else//Setting timezone
           		{
					if (tzoMbo == null)
					{
						// Set Object
						tzoMbo = tzoSet.add();

						tzoMbo.setValue("objectname", nextObject.getName(), NOVALIDATION_AND_NOACTION);
						tzoMbo.setValue("objectid", nextObject.getUniqueIDValue(), NOVALIDATION_AND_NOACTION);
						tzoMbo.setValue("timezone", timeZone, NOVALIDATION_AND_NOACTION);
					}
					else
					{
						tzoMbo.setValue("timezone", timeZone, NOVALIDATION_AND_NOACTION);
					}
           		}
           		// Each record's changes are saved on their own, so records handled before a later
           		// failure stay saved.
           		tzoSet.save();
        		}
        	}
        	else if (this.getOwner() != null)
	        {
	            MboRemote appMbo = this.getOwner();
	
	            myMbo.setValue("objectname", appMbo.getName(), NOVALIDATION_AND_NOACTION);
	            myMbo.setValue("objectid", appMbo.getUniqueIDValue(), NOVALIDATION_AND_NOACTION);
	            MboSetRemote tzoSet = myMbo.getMboSet("RECORDTIMEZONE");
	            MboRemote tzoMbo = tzoSet.getMbo(0);

           		if (deleteTimeZone)//Deleting time zone (if it exists) instead of setting it
           		{
           			if (tzoMbo != null) {tzoMbo.delete();}
           		}
           		else//Setting timezone
           		{
					if (tzoMbo == null)
					{
						// Set Object
						tzoMbo = tzoSet.add();
						tzoMbo.setValue("objectname", appMbo.getName(), NOVALIDATION_AND_NOACTION);
						tzoMbo.setValue("objectid", appMbo.getUniqueIDValue(), NOVALIDATION_AND_NOACTION);
						tzoMbo.setValue("timezone", timeZone, NOVALIDATION_AND_NOACTION);
					}
					else
					{
						tzoMbo.setValue("timezone", timeZone, NOVALIDATION_AND_NOACTION);
					}
           		}
           		tzoSet.save();
	        }
        }
    }

	public void passSelectionToMboSet(Vector selectedObjects) throws MXException, RemoteException
	{
		this.selectedObjects = selectedObjects;
	}
}
