package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.iface.mic.MicSetIn;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Overriding MICSetIn to mainly add the functionality of processing items marked
 * for process. This is mainly for the deploy & undeploy options. We simply keep 
 * track which items are to be deployed or undeployed and process them after the 
 * transaction has been saved.
 *
 */
public class MaxWSRegistryProcess extends MicSetIn {
	
	/**
	 * These lists hold unique ids collected in checkAdditionalRules. They are acted on only after
	 * the transaction is saved in afterProcess.
	 */
	List<Long> deployList = new ArrayList<Long>();
	List<Long> undeployList = new ArrayList<Long>(); 
	
	public MaxWSRegistryProcess() throws MXException, RemoteException {
		super();
	}

	/** 
	 *  First check if ISRUNNING field is stored as toBeSaved. If yes then read the value, and based on the value 
	 *  decide if we need to deploy or undeploy the web service. Else, dont process it. 
	 */ 
	public void checkAdditionalRules() throws MXException, RemoteException {
		INTEGRATIONLOGGER.debug("Entering checkAdditionalRules ");
		// A record whose inbound data has no ISRUNNING is neither deployed nor undeployed.
		if (!struc.isInCurrentData("ISRUNNING")) {
			return;
		}
		if (struc.getCurrentDataAsBoolean("ISRUNNING")) {
			// A deploy is queued only for a new entry or one that is not running yet, so asking to
			// run a running service does nothing.
			if (primaryMbo.toBeAdded() || !primaryMbo.getBoolean("isrunning")) { 
				deployList.add(primaryMbo.getUniqueIDValue());
			}
		} else { 
			// An undeploy is queued only for an existing entry that is currently running.
			if (!primaryMbo.toBeAdded() && primaryMbo.getBoolean("isrunning")) {
				undeployList.add(primaryMbo.getUniqueIDValue());
			}
		}
	}

	/** 
	 * Saves the transaction and then processes the deploy and undeploy items.
	 **/
	public void afterProcess() throws MXException, RemoteException { 
		// The save comes first so that new entries exist and can be queried by id in
		// processDeployment.
		this.mxTrans.save(); 
		// Deploys run before undeploys, and an exception from the deploy pass skips the undeploy
		// pass.
		processDeployment(deployList, true);  
		processDeployment(undeployList, false);
	} 
	
	/** 
	 * This will process the following actions, 
	 * 1. First query the registry items by their maxwsregistryid values. 
	 * 2. Then add the set to the transaction and select all of its items. 
	 * 3. Then process the mbo set by invoking a deploy/ undeploy process. 
	 *  
	 * @param processList
	 * @param deploy
	 * @throws MXException
	 * @throws java.rmi.RemoteException
	 */
	public void processDeployment(List<Long> processList, boolean deploy) throws MXException, 
	RemoteException {
		if (processList.isEmpty()) {
			return; 
		}
		// first create the mbo set...
		String[] qbeKey = new String[processList.size()];
		for ( int j = 0; j < processList.size(); j++) {
			long val = processList.get(j);
			// For example, ids 12 and 15 give the QBE values {"12","15"}.
			qbeKey[j] = ""+val;
		}
		MboSetRemote set = MXServer.getMXServer().getMboSet(this.primaryMbo.getName(), primaryMbo.getUserInfo());
		try {
		set.setQbe("maxwsregistryid",qbeKey);
		set.reset();
		if ( set.isEmpty() ) {
			return; 
		} else {
			// The set joins the same transaction used for the save.
			set.setMXTransaction(mxTrans); 
			MboRemote reg = null; 
			for (int j = 0;;j++) {
				reg = set.getMbo(j);
				if (reg == null) {
					break;
				}
				// select all of the items in the set. 
				reg.select();
			}
			// based on the flag, call deployWebService and undeployWebService on this set.
			if (deploy) { 
				((MaxWSRegistrySet)set).deployWebService(((MaxWSRegistrySet)set).isJaxws());
			} else { 
				((MaxWSRegistrySet)set).undeployWebService(((MaxWSRegistrySet)set).isJaxws());
			}
		}
		} finally {
			set.close();
		}
	}
}
