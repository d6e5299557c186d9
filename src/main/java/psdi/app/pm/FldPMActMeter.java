package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPMActMeter extends psdi.mbo.MboValueAdapter
{
	public FldPMActMeter(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	/**
	 * Make PMACTMETER read-only if the PM has no meters
	 */
	public void init() throws MXException, RemoteException
	{
		PM pm = (PM)getMboValue().getMbo();

		//make PMACTMETER read-only if there are no PM meters
		MboSetRemote pmmeterSet = pm.getMboSet("PMMETER");
		// Checked once at init; adding meters later does not make the field editable again here.
		if (pmmeterSet.isEmpty()){
			pm.setFieldFlag("pmactmeter",READONLY,true);
		}
	}

	public void action() throws MXException, RemoteException
	{
		PM pm = (PM)getMboValue().getMbo();
		// With actual meter off, PMAssetWogen is forced false and then locked, so it cannot stay
		// checked while read-only.
		if(pm.getBoolean("pmactmeter"))
			pm.setFieldFlag("PMAssetWogen",READONLY,false);
		else
		{
			pm.setValue("PMAssetWogen",false,NOACCESSCHECK);
			pm.setFieldFlag("PMAssetWogen",READONLY,true);
		}
	}
}
