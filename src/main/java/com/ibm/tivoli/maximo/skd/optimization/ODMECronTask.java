/*
 * Runs the schedule optimizer for one project scenario and emails the result. cronAction reads the
 * instance's first PARAMETER value as "project:scenario" and finds the matching SKDPROJECT record
 * through getProject. It saves COMMITINPRG as 1, refreshes the project data when refresh is true,
 * runs the optimization and saves the flag back to 0. sendODMEEmail then picks the active
 * ODMESUCCESS or ODMEFAILED communication template and mails the scenario's recipient. The project
 * and refresh fields live on the instance, so setProject and setRefreshSKDData must be called
 * before cronAction to take effect.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Date;

import javax.mail.MessagingException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;

/***
 * <p>
 * Description: Schedule Optimizer cron task to calculate and update the
 * optimized schedule on the work orders, labor, crew labor and plan labor
 * tables associated with the provided input project (schedule optimization
 * project that contains inputs used to optimize schedule)
 */

public class ODMECronTask extends SimpleCronTask {
	String ODMEName = "";
	/**
	 * Loaded on the first run and reused afterwards, because cronAction queries only while it is
	 * null.
	 */
	SKDProject project = null;
	/**
	 * True by default; when false, cronAction skips updateProjectData and only runs the
	 * optimization.
	 */
	boolean refresh = true;

	public void cronAction() {
		UserInfo ui = getRunasUserInfo();

		String cronTaskName = super.getName();
		MXLogger logger = getCronTaskLogger();
		String[] projectAndScenario = null;
		// endDate starts equal to startDate, so a failure during the refresh or the optimization
		// is reported as a zero-length run.
		Date startDate = null, endDate = null;
		boolean success = false;
		String instanceName = "";

		try {
			
			instanceName = super.getCrontaskInstance().getString("instancename");
			projectAndScenario = getParam();
			if( project == null)
				project = getProject(projectAndScenario);

			logger.info(cronTaskName + "-" + instanceName + " started...");
			startDate = MXServer.getMXServer().getDate();
			endDate = startDate;

			// The COMMITINPRG flag is saved as 1 before the refresh and the optimization, and
			// saved back to 0 once they finish, whether or not they throw.
			project.setValue("COMMITINPRG", 1);
			project.save();
			try {
				if(refresh)
					project.updateProjectData();
				success = project.runOptimization(ui);
			} finally {
				project.setValue("COMMITINPRG", 0);
				project.save();
			}

			logger.info(cronTaskName + "-" + instanceName + " finished normally...");
			endDate = MXServer.getMXServer().getDate();
			logger.info(cronTaskName + "-" + instanceName + " ended...");
			// If this send throws, the catch below sends a second email using the failure
			// template.
			sendODMEEmail(project, startDate, endDate, success);
		}

		catch (Exception e) {
			// Errors while sending the failure email are printed and dropped, so the original
			// error is still logged afterwards.
			try {
				sendODMEEmail(project, startDate, endDate, false);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			logger
					.info(cronTaskName + "-" + instanceName + " finished had the following error:");
			e.printStackTrace();
		}
	}

	/**
	 * Splits the first PARAMETER value on colons: "P1:S1" gives ["P1","S1"]. A value without a
	 * colon yields one element, and getProject then fails reading index 1.
	 */
	public String[] getParam() throws RemoteException, MXException {
		return super.getCrontaskInstance().getMboSet("PARAMETER").getMbo(0).getString("value").split(":");
	}

	public SKDProject getProject(String[] projectAndScenario) throws RemoteException,
			MXException {
		UserInfo userInfo = getRunasUserInfo();
		MboSetRemote SKDProjectSet = MXServer.getMXServer().getMboSet("SKDPROJECT", userInfo);

		SqlFormat sqlf = new SqlFormat(userInfo, "name=:1 and scenarioname=:2");
		sqlf.setObject(1, "SKDPROJECT", "NAME", projectAndScenario[0]);
		sqlf.setObject(2, "SKDPROJECT", "SCENARIONAME", projectAndScenario[1]);

		SKDProjectSet.setWhere(sqlf.format());
		// reset runs the query with the new where clause, and getMbo(0) takes the first match.
		SKDProjectSet.reset();
		return (SKDProject) SKDProjectSet.getMbo(0);
	}
	
	public void setProject(SKDProject project) throws RemoteException, MXException {
		this.project = project;
	}
	
	public void setODMEName(String name){
		ODMEName = name;
	}

	public void setRefreshSKDData(boolean refresh) {
		this.refresh = refresh;
		
	}

	public void sendODMEEmail(SKDProject project, Date startDate, Date endDate, boolean success)
			throws RemoteException, MXException, MessagingException {

		final String TEMPLATE_ID = "ODME";
		UserInfo userInfo = getRunasUserInfo();
		// Status is compared against the external value that the COMMTMPLTSTATUS domain maps to
		// the internal value ACTIVE.
		String commActive = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("COMMTMPLTSTATUS","ACTIVE",null,null);
		SqlFormat sqf = new SqlFormat(userInfo,"templateid = :1 and status = :2");
		if(success)
			sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID",TEMPLATE_ID + "SUCCESS");
		else
			sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID",TEMPLATE_ID + "FAILED");
		sqf.setObject(2, "COMMTEMPLATE", "STATUS",commActive);
		MboSetRemote comSet = MXServer.getMXServer().getMboSet("COMMTEMPLATE", userInfo);
		try {
		comSet.setWhere(sqf.format());
		comSet.reset();
		MboRemote comMbo = null;

		// sending of email activated only if communication template exists
		if (!comSet.isEmpty()){
			comMbo = comSet.getMbo(0);
			String smtpHost = MXServer.getMXServer().getConfig().getProperty("mail.smtp.host");
			// A blank or missing mail.smtp.host aborts the send before any message is built.
			if (smtpHost == null || smtpHost.trim().length()==0) {
				throw new MXApplicationException("signature", "ACHostNull");
			}
			// get more information about the project and scenario
			MboSetRemote scenarioSet = project.getMboSet("projectscenario");
			scenarioSet.reset();
			MboRemote scenarioMbo = scenarioSet.getMbo(0);
			String sendTo = scenarioMbo.getString("toemailaddr");
			String scenarioName = scenarioMbo.getString("scenarioname");
			String scheduleName = project.getString("name");

			// Retrieve the message for the email body
			SqlFormat sqfM = new SqlFormat(userInfo,comMbo.getString("message").replace("'","''"));
			sqfM.setIgnoreUnresolved(true);
			String message = sqfM.resolveContent();
			String startDateString = MXFormat.dateTimeToString(startDate,userInfo.getLocale(),userInfo.getTimeZone());
			String endDateString = MXFormat.dateTimeToString(endDate,userInfo.getLocale(),userInfo.getTimeZone());
			// In the placeholders, {0} is the application description, scenario name and project
			// name joined by spaces. {1} is the start and {2} the end, both formatted in the
			// run-as user's locale and time zone.
			String[] args = { project.getMboSet("skdodmapp").getMbo(0).getString("description") +" "+ scenarioName +" "+ scheduleName, startDateString, endDateString };
			MessageFormat fmt = new MessageFormat(message);
			message = fmt.format(args);

			// Generate the subject for the email
			sqfM = new SqlFormat(userInfo,comMbo.getString("subject").replace("'","''"));
			sqfM.setIgnoreUnresolved(true);
			String subject = sqfM.resolveContent();
			MessageFormat fmt1 = new MessageFormat(subject);
			subject = fmt1.format(args);

			// send the email
			MXServer.sendEMail(sendTo, comMbo.getString("sendfrom"), subject, message);
		}else {
			// With no active template this throws. When reached from the success path in
			// cronAction, it leads to an attempt with the failure template.
			throw new MXApplicationException("scheduler", "noPwresetComm");
		}
		} finally {
			comSet.close();
		}
	}
}
