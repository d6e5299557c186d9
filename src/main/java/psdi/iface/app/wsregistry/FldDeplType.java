/*
 * Field action that checks the deployment type against the web service container chosen for the
 * record. The value must be "JAXWS" or "AXIS" to match that container, and anything else is
 * rejected with InvalidDeplType.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldDeplType extends MboValueAdapter
{
	public FldDeplType(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		boolean useJaxWS = true;
		
		// A JAX-WS set forces JAX-WS. Otherwise the property mxe.int.useaxisserver set to exactly
		// "1" selects Axis, and any other value, or no value, selects JAX-WS.
		if (((MaxWSRegistrySet) mbv.getMbo().getThisMboSet()).isJaxws())
		{
			useJaxWS = true;
		}
		else
		{
			String value = MicUtil.getProperty("mxe.int.useaxisserver");
			if (value != null && value.equals("1"))
			{
				useJaxWS = false;
			}
			else
			{
				useJaxWS = true;
			}
			
		}
		
		if (useJaxWS)
		{
			if (!mbv.getString().equals("JAXWS"))
			{
				throw new MXApplicationException("iface", "InvalidDeplType", new String[]{mbv.getString()});
			}
		}
		else
		{
			if (!mbv.getString().equals("AXIS"))
			{
				throw new MXApplicationException("iface", "InvalidDeplType", new String[]{mbv.getString()});
			}
		}
	}
}
