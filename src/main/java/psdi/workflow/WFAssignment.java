package psdi.workflow;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A workflow assignment (WFASSIGNMENT): with WFID 0 the template of a task node, else the task of
 * a person (ASSIGNCODE) in an instance, with its status (domain WFASGNSTATUS) and due date.
 */
public class WFAssignment extends Mbo
{
	public WFAssignment(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public boolean isActive() throws MXException, RemoteException
	{
		return !isNull("ASSIGNSTATUS") && getTranslator().toInternalString("WFASGNSTATUS", getString("ASSIGNSTATUS")).equals("ACTIVE");
	}

	public void inactivate() throws MXException, RemoteException
	{
		setStatus("INACTIVE");
	}

	void complete() throws MXException, RemoteException
	{
		setStatus("COMPLETE");
	}

	private void setStatus(String internal) throws MXException, RemoteException
	{
		setValue("ASSIGNSTATUS", getTranslator().toExternalDefaultValue("WFASGNSTATUS", internal, this), 11L);
	}

	/** An active assignment needs a person to do it. */
	public void wfValidate(Vector<MXException> exceptions) throws MXException, RemoteException
	{
		if (isActive() && isNull("ASSIGNCODE"))
			exceptions.add(new MXApplicationException("workflow", "noAssignee", new Object[] { getString("ASSIGNID") }));
	}
}
