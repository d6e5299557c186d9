/*
 * Declares the remote entry point that turns a labor entry by crew into labor and tool
 * transactions of a work order.
 */
package psdi.app.labor.virtual;

import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoLabSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.AMCrewWoTlSetRemote;
import com.ibm.tivoli.maximo.amcrew.app.labor.WMAssignTmpSetRemote;

import psdi.app.labor.LabTransSetRemote;
import psdi.app.tool.ToolTransSetRemote;
import psdi.app.workorder.WORemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

/**
 * Remote interface of the set of labor entries by crew (LABTRANSENTERBY).
 */
public interface LabTransEnterBySetRemote extends NonPersistentMboSetRemote
{
	/**
	 * The implementation reads the crew labor, crew tool and assignment rows from the three sets
	 * as given, and it only adds rows to labTransSet and toolTransSet. When the assignments'
	 * actual durations sum to zero or less, nothing is added.
	 */
	public void saveScreen(AMCrewWoLabSetRemote crewLaborSet, AMCrewWoTlSetRemote crewToolSet, WMAssignTmpSetRemote assignSet,
			LabTransEnterByRemote enterBy, WORemote wo, LabTransSetRemote labTransSet, ToolTransSetRemote toolTransSet)
			throws MXException, RemoteException;
}
