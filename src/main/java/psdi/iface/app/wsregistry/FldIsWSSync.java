/*
 * Validation that rejects a false synchronous flag unless the record's source is Enterprise
 * Service. A true flag passes this check, and then the inherited validation runs.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldIsWSSync extends MboValueAdapter
{
	public FldIsWSSync(MboValue mbv) throws MXException
	{
		super(mbv);
	}
	
	public void validate() throws MXException, RemoteException
	{
		MboValue mbv = super.getMboValue();
		MboRemote mbr = mbv.getMbo();
		
		if (!mbv.getBoolean() && !(mbr.getString("source").equals("Enterprise Service")))
		{
			//Only Enterprise Services may be asynchronous.
			throw new MXApplicationException("iface", "syncserviceonly");
		}
		
		super.validate();
	}
}
