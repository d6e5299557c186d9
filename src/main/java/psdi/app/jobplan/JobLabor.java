package psdi.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Labor of a job plan (JOBLABOR). A row for a crew (AMCREW) brings the tools of the crew's tool
 * sequences into the job plan as its associated tools (JOBTOOL rows with this row's JOBLABORID).
 */
public class JobLabor extends Mbo
{
	public JobLabor(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	/** Marks the associated tools deleted. */
	public void deleteAssociatedTool() throws MXException, RemoteException
	{
		MboSetRemote tools = getMboSet("JOBTOOL");
		for (int i = 0; tools.getMbo(i) != null; i++)
		{
			if (!tools.getMbo(i).toBeDeleted())
				tools.getMbo(i).delete(11L);
		}
	}

	/**
	 * Gives the row the tools of its crew's tool sequences: a tool it had is undeleted, a missing
	 * one added (quantity 1, for the row's labor hours).
	 */
	public void undeleteAddAssociatedTool() throws MXException, RemoteException
	{
		if (isNull("AMCREW"))
			return;
		MboRemote crew = getMboSet("AMCREW").getMbo(0);
		if (crew == null)
			return;
		MboSetRemote tools = getMboSet("JOBTOOL");
		MboSetRemote crewTools = crew.getMboSet("AMCREWTOOLSQ");
		for (int i = 0; crewTools.getMbo(i) != null; i++)
		{
			MboRemote crewTool = crewTools.getMbo(i);
			if (crewTool.isNull("ITEMNUM"))
				continue;
			MboRemote found = null;
			for (int j = 0; tools.getMbo(j) != null; j++)
			{
				if (crewTool.getString("ITEMNUM").equals(tools.getMbo(j).getString("ITEMNUM")))
					found = tools.getMbo(j);
			}
			if (found != null)
			{
				if (found.toBeDeleted())
					found.undelete();
				continue;
			}
			MboRemote tool = tools.add();
			tool.setValue("JPNUM", getString("JPNUM"), 11L);
			tool.setValue("SITEID", getString("SITEID"), 11L);
			tool.setValue("ORGID", getString("ORGID"), 11L);
			tool.setValue("JOBLABORID", getLong("JOBLABORID"), 11L);
			tool.setValue("ITEMNUM", crewTool.getString("ITEMNUM"), 11L);
			tool.setValue("ITEMSETID", crewTool.getString("ITEMSETID"), 11L);
			tool.setValue("QUANTITY", 1, 11L);
			tool.setValue("TOOLHRS", getDouble("LABORHRS"), 11L);
		}
	}
}
