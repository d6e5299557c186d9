/*
 * Cron task that deletes cached origin-destination matrix rows belonging to the active map
 * manager's provider once they are older than that manager's OPTCLEANUP number of days. init
 * caches the logger and the run-as user, and cronAction uses both. cronAction reads the first
 * active MAPMANAGER row, computes a cutoff date, then deletes and saves the matching
 * skdorigindestmatrix rows. When there is no active manager, nothing is deleted.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/*
 
 Deletes skdorigindestmatrix records of the active map provider
 that are more than N days old (N is read from the active MAPMANAGER)
 
*/

public class DeleteSKDOriginDestMatrixCronTask extends SimpleCronTask {


	//clean up cache after more than N days old 
	private int N_DAYS_AGO = 30;

	//clean up source
	private String source = "GOOGLE";    


	private MXLogger myLogger;

	private UserInfo userInfo;


	public void init() throws MXException {

		super.init();
		myLogger = super.getCronTaskLogger();
		myLogger.info("DeleteSKDOriginDestMatrixCronTask init() called");
		userInfo = this.getRunasUserInfo();




	}     

	public void cronAction() {


		try {


			if ( isShutdown() ) {

				return;
			}

			MboSetRemote mapmanagerSet = MXServer.getMXServer().getMboSet("MAPMANAGER", userInfo);

			SqlFormat formatter = new SqlFormat("active =1  ");

			mapmanagerSet.setWhere(formatter.format());
			mapmanagerSet.reset();

			// Only the first active manager is used, even if several rows have active set to 1.
			MboRemote mapmanager = mapmanagerSet.getMbo(0);

			if ( mapmanager != null ){

				// These reads replace the field defaults before they are used. For example,
				// OPTCLEANUP 30 makes the cutoff the current server time minus 30 days.
				N_DAYS_AGO = mapmanager.getInt("OPTCLEANUP");
				source = mapmanager.getString("MAPPROVIDER");

				Date now =  MXServer.getMXServer().getDate();

				Date nDaysOlder = DateUtility.addDays(now, -1 * N_DAYS_AGO);

				MboSetRemote matrixSet = MXServer.getMXServer().getMboSet("skdorigindestmatrix", userInfo);

				// The <= comparison includes rows changed exactly at the cutoff.
				SqlFormat formatter1 = new SqlFormat("source=:1 and changedate <=:2" );

				formatter1.setObject(1, "skdorigindestmatrix", "source",  source);
				formatter1.setDate(2, nDaysOlder );

				if ( myLogger.isDebugEnabled() ) {
					myLogger.debug("CRON: source = " + source);
					myLogger.debug("CRON: changedate <= " + nDaysOlder);
				}


				matrixSet.setWhere(formatter1.format());
				matrixSet.reset();

				if ( myLogger.isDebugEnabled() ) {
					myLogger.debug("CRON: DELETING skdorigindestmatrix SET count:" + matrixSet.count() );
				}

				matrixSet.deleteAll();

				matrixSet.save();   


				if ( myLogger.isDebugEnabled() ) {
					myLogger.debug("CRON: SAVED skdorigindestmatrix SET ");
				}
				matrixSet.close();
			}
			mapmanagerSet.close();

		} catch (RemoteException e) {

			e.printStackTrace();
			myLogger.error(e.getMessage(), e);
		} catch (MXException e) {
			e.printStackTrace();
			myLogger.error(e.getMessage(), e);
		}

		myLogger.debug("DeleteSKDOriginDestMatrix cronAction method end");


	}

}
