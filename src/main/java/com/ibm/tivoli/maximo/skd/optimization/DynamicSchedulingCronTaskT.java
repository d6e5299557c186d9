package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Decides from the project's first skdprojectemwo row whether to run dynamic scheduling now, and
 * with or without a data refresh.
 */
public class DynamicSchedulingCronTaskT extends DynamicSchedulingCronTask {
	
	public void cronAction(){
		
		boolean refresh = true;
						
		try {
			
			String[] projectAndScenario;
			SKDProject project;
			projectAndScenario = super.getParam();

			project = super.getProject(projectAndScenario);
			MboRemote SKDProjectemwo = project.getMboSet("skdprojectemwo").getMbo(0);
			Date currentDate = MXServer.getMXServer().getDate();

			// With no skdprojectemwo row nothing runs and the cron instance is kept.
			if (SKDProjectemwo != null) {
				// Async runs start at once without a refresh. Other runs start once
				// oncedatetime has passed (at once without one), refreshing according to skdrefresh.
				if (SKDProjectemwo.getBoolean("async")) { 
					// asynchronous run: the SKD data is not refreshed
					super.setRefreshSKDData(false);
					super.cronAction();
				} else if (SKDProjectemwo.getDate("oncedatetime") == null
						|| SKDProjectemwo.getDate("oncedatetime")
						.before(currentDate)) {
					// the scheduled time has passed
					refresh = SKDProjectemwo.getBoolean("skdrefresh");
					super.setRefreshSKDData(refresh);
					super.cronAction();
				} else {
					return;
				}
				// The cron instance is removed only once a run took place.
				project.removeCronTaskInstance(true);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}
}
