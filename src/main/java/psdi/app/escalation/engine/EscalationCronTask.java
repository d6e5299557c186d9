/*
 * Runs escalation processing as a scheduled cron task. On the first cronAction it creates one
 * EscalationTask and gives it the cron task's logger and run-as user. Every run then calls
 * performTask with the fixed name ESCALATION and the instance's INSTANCENAME.
 */
package psdi.app.escalation.engine;

import psdi.app.system.CrontaskInstanceRemote;
import psdi.security.UserInfo;
import psdi.server.SimpleCronTask;
import psdi.util.logging.MXLogger;

public class EscalationCronTask extends SimpleCronTask {
	
	private EscalationTask task = null;
	
	public void cronAction() {	
		
		// The task is kept across runs, so the logger and user info captured on the first run stay
		// in use afterwards.
		if ( task == null) 
		{
			task = new EscalationTask();
			MXLogger taskLogger = getCronTaskLogger();
			task.setLogger(taskLogger);
			task.setUserInfo(getUserInfo());		
		}
		task.performTask(getName(), getInstanceName());
	}

	
	public String getName() {
		return "ESCALATION";
	}

	public String getInstanceName()
	{
		String instanceName = null;
		CrontaskInstanceRemote instance = getCrontaskInstance();
		try 
		{
			instanceName = instance.getString("INSTANCENAME");
		} catch(Exception e)
		{
			MXLogger taskLogger = getCronTaskLogger();
			if ( taskLogger.isErrorEnabled()) {
				taskLogger.error("Failed to get instance name for crontask " + getName(), e);
			}
		}
		
		return instanceName;
	}
	
	private UserInfo getUserInfo()
	{
		return getRunasUserInfo();		
	}
	
}
