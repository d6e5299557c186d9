/*
 * Validation that ties the external system name to the record's source. Only Enterprise Service
 * records may have one, they must have one, and it must be known to the external system cache.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.iface.mic.ExtSystemCache;
import psdi.iface.mic.ExtSystemInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldExtSystemName extends MboValueAdapter
{

	public FldExtSystemName(MboValue mbv) throws MXException
	{
		super(mbv);
	}
	
	 public void validate() throws MXException, RemoteException
	 {
		 MboValue mbv = super.getMboValue();
		 MboRemote mbr = mbv.getMbo();
		 
		 // An empty name is rejected only for the Enterprise Service source; records with any
		 // other source pass with it empty.
		 if (mbv.isNull())
		 {
			 String source = mbr.getString("source");

			 if (source.equals("Enterprise Service"))
			 {
				 throw new MXApplicationException("iface", "wsextsysmissing",
						 new String[]{mbr.getString("wsname")});
			 }
		 }
		 else
		 {
			 String source = mbr.getString("source");

			 if (!source.equals("Enterprise Service"))
			 {
				 throw new MXApplicationException("iface", "wsextsys_ent_only",
						 new String[]{mbr.getString("wsname")});
			 }
			
			 // The name must resolve in the cache, and a null lookup means no such external system
			 // exists.
			 ExtSystemInfo extsysinfo =ExtSystemCache.getInstance().getExtSystemInfo(mbv.getString());
			 if(extsysinfo==null)
			 {
				 throw new MXApplicationException("iface","invalidextsystem",new String[] {mbv.getString()});
			 }
		 }
		 super.validate();
	 }

}
