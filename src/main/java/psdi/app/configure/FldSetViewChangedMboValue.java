package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Base of the configuration field classes: a change of a saved definition marks it changed
 * (CHANGED 'N' becomes 'Y'), so that the database configuration rebuilds its table and views.
 */
public class FldSetViewChangedMboValue extends MboValueAdapter
{
	public FldSetViewChangedMboValue(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		if (!mbo.toBeAdded() && mbo.getString("changed").equals("N"))
			mbo.setValue("changed", "Y", 11L);
	}
}
