/*
 * Cron task that runs dynamic scheduling on a scheduler project and emails the outcome. cronAction
 * resolves the project from the task parameters into the inherited project field and reuses it on
 * later runs. It sets COMMITINPRG to 1, refreshes project data if the inherited refresh flag is
 * set, runs dynamicScheduling, clears COMMITINPRG, and passes the return code to sendODMEEmail.
 * Any exception sends the failure email with code -1. sendODMEEmail selects an active
 * communication template by code, requires an SMTP host, fills in placeholders {0} to {2}, and
 * sends the mail.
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
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.util.logging.MXLogger;

public class DynamicSchedulingCronTask extends ODMECronTask {

	
	private MXLogger logger;

	
	public void init() throws MXException{
		
		super.init();

		logger = super.getCronTaskLogger();
		logger.info("DynamicSchedulingCronTask init() called");

	}
	
	public void cronAction(){
		
		String cronTaskName = super.getName();
		Date startDate = null, endDate = null;
		String instanceName="";
		
		try{
			
			// check if the process has been shutdown
			if ( isShutdown() ) {
				return;
			}
			
			instanceName = "";
			instanceName = super.getCrontaskInstance().getString("instancename");
			
			String[] projectAndScenario = this.getParam();
			
			// The project is looked up only while the inherited field is still null, so later runs
			// reuse the same object.
			if( project == null ){
				project = getProject(projectAndScenario);
			}
			
			logger.info(cronTaskName + "-" + instanceName + " started...");
			
			startDate = MXServer.getMXServer().getDate();
			endDate = startDate;
			
			// COMMITINPRG is set to 1 for the length of the run and set back to 0 only after
			// dynamicScheduling returns.
			project.setValue("COMMITINPRG", 1);
			if (refresh) {
				project.updateProjectData();
			}

			logger.info(cronTaskName + "-" + instanceName + " started...");
			
			startDate = MXServer.getMXServer().getDate();
			endDate = startDate;
			
			int retruncode = project.dynamicScheduling();
			
			project.setValue("COMMITINPRG", 0);

			logger.info(cronTaskName + "-" + instanceName + " finished normally...");
			
			endDate = MXServer.getMXServer().getDate();
			
			logger.info(cronTaskName + "-" + instanceName + " ended...");
			
			sendODMEEmail(project, startDate, endDate, retruncode);
			
		} catch(Exception e){
			
			try {
				// Sends the failure template with code -1. If that send fails too, its error is
				// only printed, and the original exception is logged below.
				sendODMEEmail(project, startDate, endDate, -1);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			logger.info(cronTaskName + "-" + instanceName + " finished had the following error:");
			e.printStackTrace();
			
		}
		logger.debug("DynamicSchedulingCronTask cronAction method end");
		
		
	}
	
	public void sendODMEEmail(SKDProject project, Date startDate, Date endDate, int messagecode)
	throws RemoteException, MXException, MessagingException {
		
		UserInfo userInfo = this.getRunasUserInfo();
		
		// The status is compared with the external value of ACTIVE, so a site's own synonym for
		// the active status still matches.
		String commActive = MXServer.getMXServer().getMaximoDD()
			.getTranslator().toExternalDefaultValue("COMMTMPLTSTATUS", "ACTIVE", null, null);

		SqlFormat sqf = new SqlFormat(userInfo, "templateid = :1 and status = :2");
		// Codes 1, 2, 3 and 5 pick their numbered success template. Code 0 and any other
		// non-negative code, such as 4, pick DYNSCHEDSUCCESS. Any negative code picks
		// DYNSCHEDFAILED.
		if ( messagecode >= 0 ){
			
			switch(messagecode){
			case 0: sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", "DYNSCHEDSUCCESS");break;
			case 1: sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", "DYNSCHEDSUCCESS1");break;
			case 2: sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", "DYNSCHEDSUCCESS2");break;
			case 3: sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", "DYNSCHEDSUCCESS3");break;
			case 5: sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", "DYNSCHEDSUCCESS5");break;
			default: sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", "DYNSCHEDSUCCESS");
			}
		}
		else sqf.setObject(1, "COMMTEMPLATE", "TEMPLATEID", "DYNSCHEDFAILED");
	
		
		sqf.setObject(2, "COMMTEMPLATE", "STATUS", commActive);
		MboSetRemote comSet = MXServer.getMXServer().getMboSet("COMMTEMPLATE", userInfo);
		comSet.setWhere(sqf.format());
		comSet.reset();

		MboRemote comMbo = null;
		if (!comSet.isEmpty()) {
			comMbo = comSet.getMbo(0);
		} else {			
			// A missing active template stops the send before the SMTP check or any mail is built.
			throw new MXApplicationException("scheduler", "noPwresetComm");
		}

		String smtpHost = MXServer.getMXServer().getConfig().getProperty("mail.smtp.host");
		
		if (smtpHost == null || smtpHost.trim().length() == 0) {
			throw new MXApplicationException("signature", "ACHostNull");
		}

		MboSetRemote emwoSet = project.getMboSet("skdprojectemwo");
		emwoSet.reset();
		// The recipient and the schedule name both come from the first skdprojectemwo row of the
		// project.
		MboRemote scenarioMbo = emwoSet.getMbo(0);
		String sendTo = scenarioMbo.getString("toemailaddr");
		scenarioMbo.getString("scenarioname");
		String scheduleName = scenarioMbo.getString("projectname");
		
		
		// Single quotes are doubled before resolution. MessageFormat later reads a doubled quote
		// as one literal apostrophe, whereas a lone quote would start a quoted run and hide the
		// placeholders.
		SqlFormat sqfM = new SqlFormat(userInfo, comMbo
				.getString("message").replace("'", "''"));
		sqfM.setIgnoreUnresolved(true);
		
		String message = sqfM.resolveContent();

		//scheduleName={0}, startDate={1}, endDate={2}
		String startDateString = MXFormat.dateTimeToString(startDate, userInfo.getLocale(), userInfo.getTimeZone());
		String endDateString = MXFormat.dateTimeToString(endDate, userInfo.getLocale(), userInfo.getTimeZone());
		// For example, a schedule named Week12 fills {0}, and the start and end times are
		// formatted in the run-as user's locale and time zone for {1} and {2}.
		String[] args = {scheduleName, startDateString, endDateString};
		MessageFormat fmt = new MessageFormat(message);
		message = fmt.format(args);
		
		sqfM = new SqlFormat(userInfo, comMbo.getString("subject").replace("'", "''"));
		sqfM.setIgnoreUnresolved(true);
		
		String subject = sqfM.resolveContent();
		fmt = new MessageFormat(subject);
		subject = fmt.format(args);
		
		// The sender address is taken from the template's sendfrom field.
		MXServer.sendEMail(sendTo, comMbo.getString("sendfrom"), subject, message);
	}

}
