/*
 * Scheduled task that deletes SLROUTE rows dated at or before a cutoff two days before the
 * server's current date. init stores the logger and run-as user that cronAction later uses to
 * open, filter, delete from, save and close the set. Errors are logged and not rethrown.
 */
package com.ibm.tivoli.maximo.slroute.cron;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class DeleteSlroutesCronTask  extends SimpleCronTask
{
	private MXLogger myLogger;
	private UserInfo userInfo;
	/**
	 * Day offset for DateUtility.addDays; a negative value moves the cutoff back.
	 */
	private static final int TWO_DAYS_AGO = -2;
	
	public DeleteSlroutesCronTask() {		
	}
	
	@Override
	public void init() throws MXException 
	{
		super.init();
		myLogger=super.getCronTaskLogger();
		myLogger.info("DeleteSlroutesCronTask init() called");
		// cronAction depends on this user and logger, so init must run first.
		userInfo=getRunasUserInfo();
	}
	
	@Override
	public void cronAction() 
	{
		MboSetRemote slroutesSet=null;
		try
		{
			// A shutdown returns before any set is opened; the finally block then finds a null
			// set, and the closing debug line is skipped.
			if ( isShutdown() ) 
				return;  //cron task SHUTDOWN is recd
			Date now=MXServer.getMXServer().getDate();
			// If now is day 10 at 14:00, the cutoff is day 8 at 14:00.
			Date twoDaysOlder = DateUtility.addDays(now, TWO_DAYS_AGO);
			
			slroutesSet=MXServer.getMXServer().getMboSet("SLROUTE", userInfo);
			
			SqlFormat formatter = new SqlFormat("slroutedate <=:1");
			formatter.setDate(1, twoDaysOlder);
			
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("CRON: slroutedate <= " + twoDaysOlder);	
			}
			
			slroutesSet.setWhere(formatter.format());
			// reset applies the new where clause before count and deleteAll.
			slroutesSet.reset();	
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("CRON: DELETING SLROUTES SET count:" +slroutesSet.count());
			}			
			
			slroutesSet.deleteAll();
			// deleteAll only marks rows; save writes the deletions.
			slroutesSet.save();
			if (myLogger.isDebugEnabled()) {
				myLogger.debug("CRON: SAVED SLROUTES SET ");
			}			
		} 
		catch (RemoteException e) 
		{
			e.printStackTrace();
			myLogger.error(e.getMessage(), e);

		} 
		catch (MXException e) 
		{
			e.printStackTrace();
			myLogger.error(e.getMessage(), e);

		}
		finally
		{
			// Closing in finally releases the set on errors too, and a failed close is only
			// logged.
			if (slroutesSet != null)
			{
				try
				{
					slroutesSet.close();
				}
				catch (Exception e)
				{
					myLogger.error(e.getMessage(), e);
				}
			}
		}
		myLogger.debug("DeleteSlroutesCronTask cronAction method end");
	}

}
