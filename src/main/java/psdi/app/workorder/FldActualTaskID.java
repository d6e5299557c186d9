/*
 * Resolves a task ID on an actual when the actual sits under a work order: validate finds the WO
 * for the entered task and keeps its WONUM, and action writes that number into the reference field
 * and sets EnteredAsTask. Without a WO owner, each method hands off to FldTaskID. Validate must
 * run before action, since foundWonum carries its result.
 */
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Task ID field of an actual; resolves tasks through the owning work order.
 */
public class FldActualTaskID extends FldTaskID
{
    /**
     * Field that action fills with the resolved WONUM; it is "RefWO" unless the four-argument
     * constructor names another.
     */
    private String refwoField;
    private WO workOrderOwner;
    public FldActualTaskID(MboValue mbv) throws MXException
    {
        super(mbv);
        this.refwoField = "RefWO";
    }
    
    public FldActualTaskID(MboValue mbv, String wonumName, String refwoName, String criteriaName) throws MXException
    {
        super(mbv, wonumName, refwoName, criteriaName);
        this.refwoField = refwoName;
    }

    private boolean gotWoo = false;
    /**
     * The owner is looked up only once; gotWoo is set even when the owner is not a WO, so later
     * calls return null without checking again.
     */
    private WO getWoo() throws MXException, RemoteException
    {
        if (!gotWoo)
        {
            MboRemote owner = getMboValue().getMbo().getOwner();
            if ((owner != null) && (owner instanceof WO))
                workOrderOwner = (WO)owner;
            gotWoo = true;
        }
        return workOrderOwner;
    }

    /**
     * Written by validate and read by action; holds the WONUM the actual will point to.
     */
    String foundWonum = null;
    public void validate() throws MXException, RemoteException
    {
    	if (getWoo() == null)
    	{
    		super.validate();
    	}else{
        
	        MboValue thisValue = getMboValue();
	        if (thisValue.isNull())
	        {
	            // no task: the actual is charged to the work order it is entered in again
	            foundWonum = getWoo().getString("WONUM");
	            return;
	        }
	        MboRemote woOwner = getWoo(); //we know this is a not null now
	        MboRemote woOwnerOwner = woOwner.getOwner();
	        // Tasks are searched under the outer WO when this WO is itself owned by one, otherwise
	        // under this WO.
	        MboRemote foundWO;
	        // look the task up in the owner's owner when there is one
	        if (woOwnerOwner instanceof WO)
	            foundWO = ((WO)woOwnerOwner).getWOforTask(thisValue.getString());
	        else
	            foundWO = ((WO)woOwner).getWOforTask(thisValue.getString());
	        // A task with no WO, or one whose WO fails isValidWO, is rejected with the column
	        // title and the entered value.
	        if (foundWO == null || !isValidWO(foundWO))
	        {
	            Object[] params = {
	                thisValue.getColumnTitle(),
	                thisValue.getCurrentValue().toString()
	            };
	            throw new MXApplicationException("workorder", "NotValidTaskID", params);
	        }
	        foundWonum = foundWO.getString("WONUM");
    	}
    }

    /**
     * Subclasses can override this check; here the found WO must be approved.
     */
    public boolean isValidWO(MboRemote wo) throws MXException, RemoteException
    {
        return ((WO)wo).isApproved();
    }

    public void action() throws MXException, RemoteException
    {
    	if (getWoo() == null)
    		super.action();
    	else{
	        MboValue actTaskID = getMboValue();
	        actTaskID.getMbo().setValue(this.refwoField, foundWonum, NOACCESSCHECK);
	        this.getMboValue("EnteredAsTask").setValue(!actTaskID.isNull()
							, NOACCESSCHECK);
    	}
    }

    public boolean hasList()
    {
        // Reads the field instead of calling getWoo, so before any getWoo call the superclass
        // answer is returned.
        if (workOrderOwner == null)
            return super.hasList();
        else
            return true;
    }
    
    public MboSetRemote getList() throws MXException, RemoteException
    {
    	if (getWoo() == null)
    		return super.getList();
    	else
    		return getWoo().getMboSet("SHOWTASKS");
    }

}
