package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;
import java.util.List;

import psdi.iface.webservices.WSOperationInfo;
import psdi.iface.webservices.WSRegistryCache;
import psdi.iface.webservices.WSRegistryInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class MaxWSOperationSet extends NonPersistentMboSet
{
	public MaxWSOperationSet(MboServerInterface ms)
        throws MXException, RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms)
        throws MXException, RemoteException
    {
        return new MaxWSOperation(ms);
    }
    
    /**
     * This method fills the mboset with the operations of the owning web service
     */
    public MboRemote setup() throws MXException, RemoteException
    {
    	// Adds one row per operation of the owner's cached web service, in the cache's list order;
    	// a wsname with no registry entry adds no rows. An empty operation list adds no rows.
    	WSRegistryInfo registryInfo = WSRegistryCache.getInstance().getWSRegistryInfo(getOwner().getString("wsname"));
    	if (registryInfo == null)
    		return getMbo(0);
    	List<WSOperationInfo> soperList = registryInfo.getOperations();
    	
    	for (int i=0; i<soperList.size(); i++)
		{	
    		WSOperationInfo soper = soperList.get(i);
    		
    		MboRemote msor = this.addAtEnd();    		
			msor.setValue("messagetype", soper.getMessageType());
			msor.setValue("operation", soper.getOperation());
			msor.setValue("input", soper.getInput());
			msor.setValue("output", soper.getOutput());
		}
    	
    	// Returns the first row as the current record.
    	return getMbo(0);
    }
}
