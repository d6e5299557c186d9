/*
 * Builds each job plan labor row as a JobLabor, the row that adds, undeletes and deletes the tools
 * associated with its crew.
 */
package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * The set of job plan labor (JOBLABOR).
 */
public class JobLaborSet extends MboSet
{
	public JobLaborSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new JobLabor(ms);
	}
}
