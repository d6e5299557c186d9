package psdi.workflow;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The companion of a subprocess node (WFSUBPROCESS): the process (SUBPROCESSNAME) that runs in a
 * new call stack.
 */
public class WFSubProcess extends Mbo
{
	public WFSubProcess(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** The active revision of the subprocess. */
	public WFProcess getProcess() throws MXException, RemoteException
	{
		WFProcess p = (WFProcess) getMboSet("$SUBPROCESS", "WFPROCESS", "processname = :subprocessname and active = :yes").getMbo(0);
		if (p == null)
			throw new MXApplicationException("workflow", "noActiveProcess", new Object[] { getString("SUBPROCESSNAME"), "" });
		return p;
	}
}
