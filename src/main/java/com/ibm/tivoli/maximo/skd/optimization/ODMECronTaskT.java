package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ODMECronTaskT extends ODMECronTask {

	/**
	 * An async scenario runs at once without a data refresh. Any other scenario runs once
	 * oncedatetime has passed (at once without one), and its skdrefresh value decides the refresh.
	 */
	public void cronAction() {
		boolean refresh = true;
		try {
			String[] projectAndScenario = super.getParam();
			SKDProject project = super.getProject(projectAndScenario);
			MboRemote SKDProjectScenario = project.getMboSet(
					"PROJECTSCENARIO").getMbo(0);
			Date currentDate = MXServer.getMXServer().getDate();
			if (SKDProjectScenario != null) {
				if (SKDProjectScenario.getBoolean("async")) {
					super.setRefreshSKDData(false);
					super.cronAction();
				} else if (SKDProjectScenario.getDate("oncedatetime") == null
						|| SKDProjectScenario.getDate("oncedatetime").before(
						currentDate)) {
					refresh = SKDProjectScenario.getBoolean("skdrefresh"); 
					super.setRefreshSKDData(refresh);
					super.cronAction();
				} else {
					return;
				}
				project.removeCronTaskInstance(true);

			}
		} catch (RemoteException e) {
			// Errors are printed only, so this task never throws.
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}

	}
}
