package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The companion of a stop node (WFSTOP): reaching it in the outermost process ends the instance.
 */
public class WFStop extends Mbo
{
	public WFStop(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The instance's remaining active assignments end, and the stop is recorded. */
	public void stopWorkflow() throws MXException, RemoteException
	{
		WFInstance instance = ((WFNode) getOwner()).getWFInstance();
		MboSetRemote assignments = instance.getMboSet("ASSIGNMENTS");
		MboRemote a;
		for (int i = 0; (a = assignments.getMbo(i)) != null; i++)
		{
			if (((WFAssignment) a).isActive())
				((WFAssignment) a).inactivate();
		}
		instance.addTransaction("WFSTOP", getInt("NODEID"), 0, "");
	}
}
