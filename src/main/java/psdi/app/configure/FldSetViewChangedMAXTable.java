package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Base of the configuration field classes checked against another object's rows: as
 * FldSetViewChangedMboValue, a change of a saved definition marks it changed.
 */
public class FldSetViewChangedMAXTable extends MAXTableDomain
{
	public FldSetViewChangedMAXTable(MboValue mbv)
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		if (!mbo.toBeAdded() && mbo.getString("changed").equals("N"))
			mbo.setValue("changed", "Y", 11L);
	}
}
