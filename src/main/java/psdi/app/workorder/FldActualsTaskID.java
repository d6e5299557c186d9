package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldActualsTaskID extends MboValueAdapter
{
	public FldActualsTaskID(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	private WO woForTaskDecoding = null;
	/**
	 * Set by initValue. When false, validate does nothing and init makes the field read-only.
	 */
	boolean inWoApp;

	/**
	 * This field only applies when the Mbo is inside a WO. If that WO is itself owned by a WO,
	 * the value is initialized from the owner's task ID and tasks are decoded against the outer WO.
	 */
	public void initValue() throws MXException, RemoteException
	{
		MboValue thisValue = getMboValue();
		MboRemote thisActualMbo = thisValue.getMbo();
		MboRemote woOwner = thisActualMbo.getOwner();
		inWoApp = (woOwner != null) && (woOwner instanceof WO);
		if(!inWoApp)
		{
			return;
		}

		MboRemote ownerOfWO = woOwner.getOwner();
		if((ownerOfWO != null) && (ownerOfWO instanceof WO))
		{
			woForTaskDecoding = (WO)ownerOfWO;
			// In a nested work order the value starts from that work order's TaskID, and tasks are
			// decoded against the outer work order.
			thisValue.setValue(woOwner.getInt("TaskID"), 11L);
		}else{
			woForTaskDecoding = (WO)woOwner;
		}
	}

    /**
     * Sets the read-only state from the TASKID field, or read-only outside a WO
     */
    public void init() throws MXException, RemoteException
    {
            // grey me out if readonly
            getMboValue().getString();
            if(!inWoApp)
            {
            	getMboValue().setReadOnly(true);
            }else{
				getMboValue().setReadOnly( getMboValue("TASKID").isReadOnly());
            }
    }

	/**
	 * checks that the task exists, is approved and accepts charges
	 */
	public void validate() throws MXException, RemoteException
	{
		if(!inWoApp)
		{
			return;
		}

		MboValue thisValue = getMboValue();
		if(!thisValue.isNull())
		{
			// The task is looked up in woForTaskDecoding, not necessarily the immediate owner.
			MboRemote woForThis = woForTaskDecoding.getWOforTask(thisValue.getString());
			if(woForThis == null)
			{
				Object[] param = { thisValue.getColumnTitle(),
								   thisValue.getCurrentValue().toString() };
				throw new MXApplicationException("workorder", "NotValidTaskID", param);
			}
			// The checks run in order: the task must exist, be approved, and accept charges. Each
			// failure raises its own message.
			if(!((WORemote)woForThis).isApproved())
				{
					Object[] param = { thisValue.getColumnTitle(),
									   thisValue.getCurrentValue().toString() };
					throw new MXApplicationException("workorder", "NotAllowedTaskIDActual", param);
				}
			if(!woForThis.getBoolean("woacceptscharges"))
				{
					Object[] param = { woForThis.getString("parent"),
										thisValue.getString() };
					throw new MXApplicationException("workorder", "TaskAcceptsChargesNo", param);
				}
		}
	} // validate

	public void action() throws MXException, RemoteException
	{
		// Copies the entered value into TaskID.
		getMboValue("TaskID").setValue(getMboValue().getString(), NOACCESSCHECK);
	}

	/**
	 * tells caller whether this MboValueData has List of values
	 */
	public boolean hasList() {
		return true;
	}

	/**
	 * returns the owner's tasks
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		MboValue thisValue = getMboValue();
		MboRemote thisWorkPlanMbo = thisValue.getMbo();
		// The list comes from the immediate owner, which can differ from woForTaskDecoding.
		MboRemote woOwner = thisWorkPlanMbo.getOwner();
		return woOwner.getMboSet("SHOWTASKS");
	}

	public void setValueFromLookup(MboRemote sourceMbo ) throws MXException, RemoteException
	{
		getMboValue().setValue(sourceMbo.getInt("TASKID"));
	}

}
