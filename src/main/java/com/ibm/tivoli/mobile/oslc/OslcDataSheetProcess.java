package com.ibm.tivoli.mobile.oslc;

import java.rmi.RemoteException;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * OslcDataSheetProcess is used to process the work order data sheets updated by the mobile client.
 *
 */
public class OslcDataSheetProcess extends StatefulMicSetIn {
	private MboSetRemote dsSet = null;
	private MboSetRemote afSet= null;
	private MboSetRemote ptSet= null;
	/**
	  *  Constructor of the data sheet process
	  * @throws MXException
	  * @throws RemoteException
	  */
	public OslcDataSheetProcess() throws MXException, RemoteException
	{
		super();
	}
	
	/**
	  * Calls the base class to create the mbo set.
	  * For the data sheet points, the owners of the data sheet, instruction and point sets are linked to the work order.
	  * @param primaryMbo Whether this is the primary mbo set
	  * @param parentMbo The parent mbo for this instance, will be null if the parent table is not supported
	  * @param mdi The mbo set definition for this instance
	  * @param processTable The name of this mboset
	  * @return the created mbo set
	  * @throws MXException
	  * @throws RemoteException 
	  */
	@Override
	public MboSetRemote createMboSet(boolean primaryMbo, MboRemote parentMbo, MosDetailInfo mdi, String processTable) throws MXException, RemoteException {

		MboSetRemote returnSet = null;
		
		// Only the non-primary data sheet point set gets its owner chain rebuilt. Every other
		// table goes straight to the base class.
		if (!primaryMbo && processTable.equals("PLUSCWODSPOINT")) {
			ptSet = super.createMboSet(primaryMbo, parentMbo, mdi, processTable);

			String wonum  =  parentMbo.getString("WONUM");
			String siteid =  parentMbo.getString("SITEID");
			MboSetRemote workorderSet = null;
			
			// The work order is found by the WONUM and SITEID of the parent data sheet record.
			// Exact matching is set first so the values are compared whole.
			workorderSet = MXServer.getMXServer().getMboSet("WORKORDER", getUserInfo());
			workorderSet.setQbeExactMatch(true);
			workorderSet.setQbe("wonum", wonum);
			workorderSet.setQbe("siteid", siteid);
			workorderSet.reset();
			
			Mbo workOrder = (Mbo) workorderSet.getMbo(0);
			// When no work order matches, the owners are left as the base class set them.
			if(workOrder !=null)
			{
				// Owner chain: work order, then data sheet set, then the first instruction record,
				// then the point set. Only record 0 of each set is used as the next owner.
				dsSet = parentMbo.getThisMboSet(); //PLUSCWODATASHEET
				dsSet.setOwner(workOrder);
				afSet = parentMbo.getMboSet("PLUSCWODSINSTR");
				afSet.setOwner(dsSet.getMbo(0));
				ptSet.setOwner(afSet.getMbo(0));
			}
				
			returnSet = ptSet;
			
		} else {
			returnSet = super.createMboSet(primaryMbo, parentMbo, mdi, processTable);
		}
		
		return returnSet;
	}
	
}
