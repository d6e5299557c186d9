/*
 * Field action that checks the source name matches what the record's source implies. For
 * Enterprise Service it must be the external system name, an underscore and the service name
 * joined together. For the other two known sources it must equal the service name.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSourceName extends MboValueAdapter
{
	public FldSourceName(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		MboRemote mbr = mbv.getMbo();

		String source = mbr.getString("source");
		if (source.equals("Enterprise Service"))
		{
			// For example, external system EXTSYS1 and service MXASSET give the required name
			// EXTSYS1_MXASSET, and any other value raises invalid_interface.
			String esName = mbr.getString("extsysname") + "_" + mbr.getString("servicename");
			
			if (!mbv.getString().equals(esName))
			{
				throw new MXApplicationException("iface", "invalid_interface",
						new String[]{mbv.getString()});
			}
		}
		else if (source.equals("Object Structure Service"))
		{
			if (!mbv.getString().equals(mbr.getString("servicename")))
			{
				throw new MXApplicationException("iface", "invalidstructurename",
						new String[]{mbv.getString()});
			}
		}
		else if (source.equals("Standard Service"))
		{
			if (!mbv.getString().equals(mbr.getString("servicename")))
			{
				//Invalid standard service
				throw new MXApplicationException("server", "NoService",
						new String[]{mbv.getString()});
			}
		}
	}
}
