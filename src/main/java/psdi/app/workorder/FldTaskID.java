package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * A task ID field: the value must be the TASKID of a task of the work order in the record's work
 * order field (WONUM unless given); the task found goes to the record's ref WO field (REFWO unless
 * given).
 */
public class FldTaskID extends MAXTableDomain
{
	private String wonumName = "wonum";
	private String refwoName = "refwo";

	public FldTaskID(MboValue mbv) throws MXException
	{
		this(mbv, "wonum", "refwo", null);
	}

	/** The criteria name (a list condition) is not used here. */
	public FldTaskID(MboValue mbv, String wonumName, String refwoName, String criteriaName) throws MXException
	{
		super(mbv);
		this.wonumName = wonumName;
		this.refwoName = refwoName;
		setRelationship("WORKORDER", "parent = :" + wonumName + " and taskid = :" + mbv.getAttributeName() + " and siteid = :siteid and istask = 1");
		setErrorMessage("workorder", "NotValidTaskID");
	}

	public void action() throws MXException, RemoteException
	{
		if (getMboValue().isNull())
			return;
		MboRemote task = getMboSet().getMbo(0);
		if (task != null)
			getMboValue(refwoName).setValue(task.getString("wonum"), 11L);
	}
}
