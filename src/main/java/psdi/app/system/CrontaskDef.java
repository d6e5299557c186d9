package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.SimpleCronTask;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A cron task definition (CRONTASKDEF): names the SimpleCronTask class that runs its instances;
 * the parameters and the parameter validation record come from an object of that class.
 */
public class CrontaskDef extends Mbo implements CrontaskDefRemote
{
	SimpleCronTask task = null;

	public CrontaskDef(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public String getCrontaskClass() throws MXException, RemoteException
	{
		return getString("classname");
	}

	public CrontaskParamInfo[] getParameterList() throws MXException, RemoteException
	{
		return getTask().getParameters();
	}

	public MboRemote getParameterValidationMbo(CrontaskInstanceRemote instance) throws MXException, RemoteException
	{
		return getTask().getParameterValidationMbo(instance);
	}

	/**
	 * An object of the definition's class, made once.
	 */
	SimpleCronTask getTask() throws MXException, RemoteException
	{
		if (task == null)
		{
			try
			{
				task = (SimpleCronTask) Class.forName(getString("classname")).getDeclaredConstructor().newInstance();
			}
			catch (Exception e)
			{
				throw new MXApplicationException("system", "notvalid", new Object[] { "CLASSNAME", getString("classname") }, e);
			}
		}
		return task;
	}
}
