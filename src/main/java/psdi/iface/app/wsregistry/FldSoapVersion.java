/*
 * SOAP version field backed by the SOAPVERSION value domain. When the record's set is JAX-WS,
 * validation accepts only SOAP11, and on a WebLogic server the value list is narrowed to that
 * single domain row. In every other case the inherited domain list is returned.
 */
package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldSoapVersion extends ALNDomain
{
	public FldSoapVersion(MboValue mbv) throws MXException
	{
		super(mbv);
		setDomainId("SOAPVERSION");
	}

	public void validate() throws MXException, RemoteException
	{
    	String ver = this.getMboValue().getString();
    	
    	// Outside JAX-WS this method accepts any value.
    	if (((MaxWSRegistrySet) getMboValue().getMbo().getThisMboSet()).isJaxws())
    	{
    		if (!ver.equals("SOAP11"))
    		{
    			throw new MXApplicationException("iface", "InvalidSoapVersion", new String[]{ver});
    		}
    	}
	}

    public MboSetRemote getList() throws MXException, RemoteException
    {
    	if (!((MaxWSRegistrySet) getMboValue().getMbo().getThisMboSet()).isJaxws())
    	{
    		return super.getList();
    	}
    	
    	MboServerInterface msi = getMboValue().getMbo().getMboServer();
		MboSetRemote ms1 = msi.getMboSet("ALNDOMAIN", getMboValue().getMbo().getUserInfo());
		
		String version = MXServer.getMXServer().getAppServerNameandVersion();
		// The server name is matched by prefix and case, so it must start with "Weblogic". For any
		// other server the set opened above is closed before falling back to the inherited list.
		if (version.startsWith("Weblogic"))
		{
	    	ms1.setWhere("domainid = 'SOAPVERSION' and value = 'SOAP11'");
		    ms1.moveNext();
		}
		else
		{
			ms1.close();
			return super.getList();
		}
		
		return ms1;
	}
}
