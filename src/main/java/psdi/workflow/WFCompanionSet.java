package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The companion records of the nodes (WFTASK, WFCONDITION, WFINPUT, WFINTERACTION,
 * WFSUBPROCESS, WFSTOP, WFWAIT), each made as the class of its object.
 */
public class WFCompanionSet extends MboSet
{
	public WFCompanionSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		String name = ms.getName().toUpperCase();
		if (name.equals("WFTASK"))
			return new WFTask(ms);
		if (name.equals("WFCONDITION"))
			return new WFCondition(ms);
		if (name.equals("WFINTERACTION"))
			return new WFInteraction(ms);
		if (name.equals("WFSUBPROCESS"))
			return new WFSubProcess(ms);
		if (name.equals("WFSTOP"))
			return new WFStop(ms);
		return new Mbo(ms);
	}
}
