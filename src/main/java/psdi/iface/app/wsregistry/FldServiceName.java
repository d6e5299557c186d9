/*
 * Field action that checks the service name exists for the record's source. Enterprise Service
 * names are looked up in the enterprise service cache, and Object Structure Service names in the
 * object structure cache. Standard Service names are found by querying MAXSERVICE. Any other
 * source value is accepted without a check.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldServiceName extends MboValueAdapter
{
	public FldServiceName(MboValue mbv) throws MXException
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
			EnterpriseServiceInfo esi = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo(mbv.getString());
			
			if (esi == null)
			{
				//Invalid Enterprise service
				throw new MXApplicationException("iface", "invalid_interface",
						new String[]{mbv.getString()});
			}
		}
		else if (source.equals("Object Structure Service"))
		{
			MosInfo mi = ObjectStructureCache.getInstance().getMosInfo(mbv.getString());
			
			if (mi == null)
			{
				//Invalid MOS
				throw new MXApplicationException("iface", "invalidstructurename",
						new String[]{mbv.getString()});
			}
		}
		else if (source.equals("Standard Service"))
		{
			MboServerInterface msi = getMboValue().getMbo().getMboServer();
			
			// A separate MAXSERVICE set is opened just for this existence query, and the finally
			// block closes it whether the check passes or throws.
			MboSetRemote ms1 = msi.getMboSet("MAXSERVICE", getMboValue().getMbo().getUserInfo());
			try
			{
			// The name is bound as a parameter typed by the MAXSERVICE.SERVICENAME column, so the
			// where clause is formatted for that column rather than built from the raw text.
			SqlFormat sqf = new SqlFormat(mbr.getUserInfo(), "servicename = :1");
			sqf.setObject(1, "MAXSERVICE", "SERVICENAME", mbv.getString());
			ms1.setWhere(sqf.format());
			if (ms1.isEmpty())
			{
				//Invalid standard service
				throw new MXApplicationException("server", "NoService",
						new String[]{mbv.getString()});
			}
			}
			finally
			{
				ms1.close();
			}
		}
	}
}
