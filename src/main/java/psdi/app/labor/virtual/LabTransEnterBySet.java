package psdi.app.labor.virtual;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoLabSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoTlSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.WMAssignTmpSetRemote;

import psdi.app.labor.LabTransSetRemote;
import psdi.app.tool.ToolTransSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * The set of labor entries by crew (LABTRANSENTERBY). saveScreen turns the entry into labor and
 * tool transactions of the work order.
 */
public class LabTransEnterBySet extends NonPersistentMboSet implements LabTransEnterBySetRemote
{
	public LabTransEnterBySet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new LabTransEnterBy(ms);
	}

	/**
	 * One labor transaction per crew labor row and assignment row with hours, and one tool
	 * transaction per crew tool and assignment row. A crew labor row's total regular and premium
	 * hours are shared over the assignments in proportion to their actual durations; a row
	 * without totals reports each assignment's duration as regular hours.
	 */
	public void saveScreen(AMCrewWoLabSetRemote crewLaborSet, AMCrewWoTlSetRemote crewToolSet, WMAssignTmpSetRemote assignSet,
			LabTransEnterByRemote enterBy, WORemote wo, LabTransSetRemote labTransSet, ToolTransSetRemote toolTransSet)
			throws MXException, RemoteException
	{
		double sum = 0;
		for (int i = 0; assignSet.getMbo(i) != null; i++)
			sum += assignSet.getMbo(i).getDouble("ACTDUR");
		if (sum <= 0)
			return;
		for (int i = 0; assignSet.getMbo(i) != null; i++)
		{
			MboRemote assign = assignSet.getMbo(i);
			double hours = assign.getDouble("ACTDUR");
			if (hours <= 0)
				continue;
			double share = hours / sum;
			for (int j = 0; crewLaborSet.getMbo(j) != null; j++)
			{
				MboRemote member = crewLaborSet.getMbo(j);
				MboRemote labTrans = labTransSet.add();
				labTrans.setValue("REFWO", assign.getString("WONUM"), 11L);
				labTrans.setValue("SITEID", wo.getString("SITEID"), 11L);
				labTrans.setValue("ORGID", wo.getString("ORGID"), 11L);
				labTrans.setValue("AMCREW", enterBy.getString("AMCREW"), 11L);
				labTrans.setValue("LABORCODE", member.getString("LABORCODE"), 11L);
				labTrans.setValue("CRAFT", member.getString("CRAFT"), 11L);
				labTrans.setValue("STARTDATE", enterBy.getDate("WORKDATE"), 11L);
				if (!assign.isNull("STARTTIME"))
					labTrans.setValue("STARTTIME", assign.getDate("STARTTIME"), 11L);
				if (!assign.isNull("ENDTIME"))
					labTrans.setValue("FINISHTIME", assign.getDate("ENDTIME"), 11L);
				if (member.getDouble("TOTALACTUALHOURS") > 0)
				{
					labTrans.setValue("REGULARHRS", member.getDouble("TOTALREGULARHOURS") * share, 11L);
					if (!member.isNull("PREMIUMPAYCODE"))
					{
						labTrans.setValue("PREMIUMPAYCODE", member.getString("PREMIUMPAYCODE"), 11L);
						labTrans.setValue("PREMIUMPAYHOURS", member.getDouble("TOTALPREMIUMPAYHOURS") * share, 11L);
					}
				}
				else
					labTrans.setValue("REGULARHRS", hours, 11L);
			}
			for (int j = 0; crewToolSet.getMbo(j) != null; j++)
			{
				MboRemote tool = crewToolSet.getMbo(j);
				MboRemote toolTrans = toolTransSet.add();
				toolTrans.setValue("REFWO", assign.getString("WONUM"), 11L);
				toolTrans.setValue("SITEID", wo.getString("SITEID"), 11L);
				toolTrans.setValue("ORGID", wo.getString("ORGID"), 11L);
				toolTrans.setValue("ITEMNUM", tool.getString("ITEMNUM"), 11L);
				toolTrans.setValue("ITEMSETID", tool.getString("ITEMSETID"), 11L);
				if (!tool.isNull("ASSETNUM"))
					toolTrans.setValue("ROTASSETNUM", tool.getString("ASSETNUM"), 11L);
				toolTrans.setValue("TOOLQTY", 1, 11L);
				toolTrans.setValue("TOOLHRS", hours, 11L);
			}
		}
	}
}
