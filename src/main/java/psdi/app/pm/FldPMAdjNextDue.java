package psdi.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldPMAdjNextDue extends psdi.mbo.MboValueAdapter
{
	public FldPMAdjNextDue(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	/**
	 * Make the field read-only unless an extension date exists and the target date is used
	 */
	public void init() throws MXException, RemoteException
	{
		PM pm = (PM)(getMboValue().getMbo());
		// The field is editable only when an extension date exists and the target date is used;
		// otherwise it stays locked.
		if(pm.isNull("extdate") || pm.getBoolean("USETARGETDATE") == false)
		pm.setFieldFlag("adjnextdue", READONLY, true);
		else
		pm.setFieldFlag("adjnextdue", READONLY, false);

	}
}
