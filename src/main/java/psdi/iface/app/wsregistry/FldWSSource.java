/*
 * Field action that sets the record's implementing class name from the new source value and the
 * container in use. Under JAX-WS it picks proxy classes, and when the Axis property is on it picks
 * Axis service classes. A source outside the three known values raises wssource_not_valid.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldWSSource extends MboValueAdapter
{
	public FldWSSource(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void action() throws MXException, RemoteException
	{
		MboValue mbv = getMboValue();
		MboRemote mbr = mbv.getMbo();
		boolean useJaxWS = true;
		
		// Same container choice as the deployment type check: a JAX-WS set forces JAX-WS,
		// otherwise mxe.int.useaxisserver equal to "1" picks Axis and anything else picks JAX-WS.
		if (((MaxWSRegistrySet) getMboValue().getMbo().getThisMboSet()).isJaxws())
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
			if (mbv.getString().equals("Enterprise Service"))
			{
				mbr.setValue("classname", "psdi.iface.webservices.ESWebServiceProxy", 11L);
			}
			else if (mbv.getString().equals("Object Structure Service"))
			{
				mbr.setValue("classname", "psdi.iface.webservices.OSWebServiceProxy", 11L);
			}
			else if (mbv.getString().equals("Standard Service"))
			{
				mbr.setValue("classname", "psdi.iface.webservices.ActionWebServiceProxy", 11L);
			}
			else
			{
				// The exception is thrown before any setValue call, so an unknown source leaves
				// the class name as it was.
				throw new MXApplicationException("iface", "wssource_not_valid", new String[]{mbv.getString()});
			}
		}
		else
		{
			if (mbv.getString().equals("Enterprise Service"))
			{
				mbr.setValue("classname", "psdi.iface.webservices.EnterpriseWebService", 11L);
			}
			else if (mbv.getString().equals("Object Structure Service"))
			{
				mbr.setValue("classname", "psdi.iface.webservices.MOSWebService", 11L);
			}
			else if (mbv.getString().equals("Standard Service"))
			{
				mbr.setValue("classname", "psdi.iface.webservices.action.ActionWebService", 11L);
			}
			else
			{
				throw new MXApplicationException("iface", "wssource_not_valid", new String[]{mbv.getString()});
			}
		}
	}
}
