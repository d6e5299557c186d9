package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

/**
 * A failure reported on a work order or ticket (FAILUREREPORT): one level of the failure chain
 * (problem, cause, remedy), a code of FAILURELIST (LINENUM).
 */
public class FailureReport extends Mbo
{
	public FailureReport(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
