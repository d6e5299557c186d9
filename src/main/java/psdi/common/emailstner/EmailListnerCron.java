/*
 * Each run selects, as the run-as user, the active EMAILLSNR rows, narrowed to one name when
 * LSNRNAME is set, and reads each listener's mailbox in turn. An MXException from one listener is
 * logged as a warning with its cause, and the loop goes on to the next listener; any other
 * exception ends the run and is logged as an error.
 */
package psdi.common.emailstner;

import java.rmi.RemoteException;

import psdi.app.system.CrontaskParamInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

/**
 * The e-mail listener cron task: each run reads the mailbox of the active listener named by the
 * parameter LSNRNAME (all active listeners when it is empty) through LSNRUtil.
 */
public class EmailListnerCron extends SimpleCronTask
{
	public void cronAction()
	{
		try
		{
			UserInfo ui = getRunasUserInfo();
			String name = getParamAsString("LSNRNAME");
			MboSetRemote listeners = MXServer.getMXServer().getMboSet("EMAILLSNR", ui);
			// The name goes in as bind :1, which setObject below fills typed as
			// EMAILLSNR.EMAILLSNRNAME.
			SqlFormat sqf = new SqlFormat(ui, name == null || name.length() == 0 ? "active = :yes" : "active = :yes and emaillsnrname = :1");
			if (name != null && name.length() > 0)
				sqf.setObject(1, "EMAILLSNR", "EMAILLSNRNAME", name);
			listeners.setWhere(sqf.format());
			MboRemote listener;
			// getMbo returns null past the last row, which ends the loop; with no matching
			// listener nothing is read.
			for (int i = 0; (listener = listeners.getMbo(i)) != null; i++)
			{
				try
				{
					int n = LSNRUtil.readMailbox(listener, ui);
					if (n > 0 && getCronTaskLogger().isInfoEnabled())
						getCronTaskLogger().info(listener.getString("EMAILLSNRNAME") + ": " + n + " mails read");
				}
				catch (MXException e)
				{
					getCronTaskLogger().warn(e.getMessage(), e.getCause());
				}
			}
			listeners.close();
		}
		catch (Exception e)
		{
			getCronTaskLogger().error(e);
		}
	}

	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException
	{
		CrontaskParamInfo p = new CrontaskParamInfo();
		p.setName("LSNRNAME");
		return new CrontaskParamInfo[] { p };
	}
}
