package psdi.common.action;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * An action (ACTION) run on a record: TYPE CUSTOM makes the ActionCustomClass named by VALUE and
 * applies it with the comma-separated PARAMETER values; TYPE SETVALUE sets the attribute VALUE
 * of the record to PARAMETER.
 */
public class Action extends Mbo
{
	public Action(MboSet ms) throws RemoteException
	{
		super(ms);
	}

	public void executeAction(MboRemote target) throws MXException, RemoteException
	{
		String type = getString("TYPE").toUpperCase();
		if (type.equals("CUSTOM"))
		{
			ActionCustomClass custom;
			try
			{
				custom = (ActionCustomClass) Class.forName(getString("VALUE").trim()).getDeclaredConstructor().newInstance();
			}
			catch (Exception e)
			{
				throw new MXApplicationException("action", "invalidclass", new Object[] { getString("VALUE"), getString("ACTION") }, e);
			}
			Object[] params = isNull("PARAMETER") ? new Object[0] : getString("PARAMETER").split(",");
			custom.applyCustomAction(target, params);
		}
		else if (type.equals("SETVALUE"))
			target.setValue(getString("VALUE"), getString("PARAMETER"), NOACCESSCHECK);
		else
			throw new MXApplicationException("action", "invalidtype", new Object[] { getString("TYPE"), getString("ACTION") });
	}
}
