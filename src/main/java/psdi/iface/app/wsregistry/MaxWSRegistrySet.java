package psdi.iface.app.wsregistry;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import psdi.iface.mic.MaxExtIfaceIn;
import psdi.iface.mic.MaxExtIfaceInInfo;
import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.iface.webservices.WSRegistryCache;
import psdi.iface.webservices.WSRegistryInfo;
import psdi.iface.webservices.action.MAXServiceDD;
import psdi.iface.webservices.action.MethodInfo;
import psdi.iface.webservices.action.ServiceInfo;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXObjectNotFoundException;

/**
 * This object stores all the MAXWSREGISTRY items. This will internally abstract out calls
 * to WSCache to perform its operations.
 * 
 *
 */
public class MaxWSRegistrySet extends MboSet implements MaxWSRegistrySetRemote {
	/**
	 * This is set by fillNewRegistry. It makes save keep only the selected rows.
	 */
	boolean newRgistry = false;
	/**
	 * This holds the unique id of the first row kept by save after a fill. It stays 0 until then.
	 */
	long uniqueID = 0; 
	private boolean jaxws = true;
	
	public MaxWSRegistrySet(MboServerInterface ms) throws MXException, java.rmi.RemoteException {
		super(ms);
	} 
	
	/**
	 * Check for whether we are using AXIS or JAXWS. Just look up a 
	 * property; JAXWS is used only if mxe.int.containerdeploy is set to 1. 
	 */
	public void init() throws MXException, java.rmi.RemoteException {
	    // The mode is read once here. isJaxws returns the stored value, so a later property change
	    // does not affect this set.
	    String useJaxws = MXServer.getMXServer().getProperty("mxe.int.containerdeploy");
	    if (useJaxws != null && useJaxws.equals("1") ){
	    	this.jaxws = true;
	    } else {
	    	this.jaxws = false;
	    }
	}
	 /**
     * Get an instance of the Mbo for this MboSet.  
     * 
     * @param ms the MboSet to which the instance is added
     * @return the Mbo instance  
     */
    protected Mbo getMboInstance(MboSet ms) throws psdi.util.MXException, java.rmi.RemoteException {
        return new MaxWSRegistry(ms);
    }

	/** 
	 * When asked to create a new registry, the set will get one 
	 * of the 3 types of registry items to create.  Add the entirety of the set list to the 
	 * current mbo set and flag them to persist into the set once its saved by the 
	 * user.  
	 * The following information is used to fill out a new registry. 
	 */
	public void fillNewRegistry(String source) throws MXException, java.rmi.RemoteException {
		newRgistry = true;
		// "1=2" matches no rows, so after reset the set holds only the candidates added below.
		this.setWhere("1=2");
		this.reset();
		MboRemote columnMbo;
		if (source.equals("Enterprise Service")) {
			Map <String, HashMap<String, MaxExtIfaceInInfo>> sys = MaxExtIfaceIn.getMaxExtIfaceIn().getMaxExtIfaceInMap();
			Iterator itr1 = sys.keySet().iterator();
			while (itr1.hasNext()) {
				String extSystem = (String)itr1.next();
				Map <String, MaxExtIfaceInInfo> srv = sys.get(extSystem);
				Iterator itr2 = srv.keySet().iterator();
				while (itr2.hasNext()) {
					String key = (String)itr2.next();
					// For example, external system EXTSYS and key MYIFACE give "EXTSYS_MYIFACE".
					String wsname = extSystem+"_"+key;
					columnMbo = this.addAtEnd();
					// getServiceName gives a name that is not already in the registry cache.
					columnMbo.setValue("wsname", getServiceName(wsname,wsname,0),11L);
					columnMbo.setValue("source", source,NOACCESSCHECK);
					columnMbo.setValue("sourcename", wsname,11L);
					columnMbo.setValue("servicename", key,11L);
					columnMbo.setValue("extsysname", extSystem,11L);
				} 
			}
		} else if (source.equals("Object Structure Service")) {
			Map <String, MosInfo> mos = ObjectStructureCache.getInstance().getAllMos();    
			Iterator itr1 = mos.keySet().iterator();
			while (itr1.hasNext()) {
				String mosName = (String)itr1.next();
				// only object structures used with integration are offered
				String useWith = this.getTranslator().toInternalString("INTUSEWITH", mos.get(mosName).getUseWithApp()); 
				if (!( useWith.equalsIgnoreCase("INTEGRATION") ) ) {
					continue;
				}
				columnMbo = this.addAtEnd();
				columnMbo.setValue("wsname", getServiceName(mosName,mosName,0),11L);
				columnMbo.setValue("source", source,NOACCESSCHECK);
				columnMbo.setValue("sourcename", mosName,11L);
				columnMbo.setValue("servicename", mosName,11L);
				columnMbo.setFieldFlag("issynchronous", READONLY, true);
			}
		} else if (source.equals("Standard Service")) {
            MboSetRemote srvSet = getMboServer().getMboSet("MAXSERVICE", getUserInfo());
            try {
            MboRemote srv = null;
            for (int i = 0;; i++) {
            	srv = srvSet.getMbo(i);
            	if (srv == null)
            		break;
                String serviceName = srv.getString("servicename");
                try {
                    ServiceInfo srvInfo = MAXServiceDD.getServiceInfo(serviceName);
                    Map<String, MethodInfo> methods = srvInfo.getMethodInfoMap();
                    // A service that has no methods is not offered.
                    if (!methods.isEmpty()) {
    					columnMbo = this.addAtEnd();
    					columnMbo.setValue("wsname", getServiceName(serviceName,serviceName,0),11L);
    					columnMbo.setValue("source", source,NOACCESSCHECK);
    					columnMbo.setValue("sourcename", serviceName,11L);
    					columnMbo.setValue("servicename", serviceName,11L);
    					columnMbo.setFieldFlag("issynchronous", READONLY, true);
                    } 
                }
                catch (MXObjectNotFoundException me) {
                	// A service whose lookup gives "LookupNotFound" is skipped. Any other
                	// not-found error aborts the fill.
                	if (!me.getErrorKey().equalsIgnoreCase("LookupNotFound"))
                		throw me;
                }
            }
            } finally {
                srvSet.close();
            }
		}  
	}

	/** 
	 * Invoked by the application to deploy the selected items. This expects 
	 * the user to only select the correct type other wise it will produce an 
	 * error. This is to ensure we dont attempt to deploy half the list using axis
	 * and half the list using JAXWS. 
     **/
	public void deployWebService(boolean jaxwsDeploy) throws MXException, 
	   java.rmi.RemoteException {

		if (!jaxwsDeploy && this.isJaxws()) {
			throw new MXApplicationException("iface", "not_axis_deploy");
		} else if (jaxwsDeploy && !this.isJaxws()) {
			throw new MXApplicationException("iface", "not_jaxws_deploy");
		} else {
			try {
				Vector<MboRemote> selected = this.getSelection();
				if (selected.size() == 0) {
					// An empty selection is rejected before the deployer is called.
					throw new MXApplicationException("jspmessages", "table_noselectedrows");
					}
				WSRegistryCache.getInstance().getServerDeployer().deployWebService(selected);
			} catch (MXException mxe) {
				throw mxe;
			}
		}
	}

	/**
	 * Undeploy all the selected items. 
	 * 
	 * @param jaxwsDeploy
	 * @throws MXException
	 * @throws java.rmi.RemoteException
	 */
	public void undeployWebService(boolean jaxwsDeploy) throws MXException, 
	   java.rmi.RemoteException {
		if (!jaxwsDeploy && this.isJaxws()) {
			throw new MXApplicationException("iface", "not_axis_deploy");
		} else if (jaxwsDeploy && !this.isJaxws()) {
			throw new MXApplicationException("iface", "not_jaxws_deploy");
		} else {
			try {
				Vector<MboRemote> selected = this.getSelection();
				if (selected.size() == 0) {
					throw new MXApplicationException("jspmessages", "table_noselectedrows");
					}
				WSRegistryCache.getInstance().getServerDeployer().undeployWebService(selected);
			} catch (MXException mxe) {
				throw mxe;
			}
		}
	}

	/**
	 * Convert all the items in the set to use JAXWS.  
	 */
	public void convertToJAXWS() throws MXException, java.rmi.RemoteException {
		MboRemote line = null;
		// The loop stops at the first null row. A failure in one entry stops the loop, and the
		// rows before it stay converted.
		for (int j = 0;;j++) {
			line = this.getMbo(j);
			if (line == null) {
				return; 
			}
			((MaxWSRegistry)line).convertToJAXWS();
		}
	}

	/**
	 * When filled as a new registry, only the selected items are kept; the others are deleted 
	 * and the unique id of the first kept item is remembered. 
	 */
	public void save() throws MXException, java.rmi.RemoteException {
		if (newRgistry) {
			MboRemote mbo = null;
			// Unselected candidates are deleted before super.save, so only the selected rows are
			// inserted. uniqueID comes from the first selected row in set order.
			for (int i = 0;(mbo = getMbo(i)) != null; i++) {
				if (!mbo.isSelected()) {
					mbo.delete();
					continue;
				} else if (uniqueID == 0) {
					uniqueID = mbo.getUniqueIDValue();
				}
			}
		}
		super.save();
	}

	public void commit() throws MXException, java.rmi.RemoteException {
		super.commit();
		//since we are modifying ws registry, update the cache.
		MXServer.getMXServer().reloadMaximoCache(WSRegistryCache.getInstance().getName(), true);		
	}

	public long getNewRowID() throws MXException, java.rmi.RemoteException {
		return uniqueID; 
	}

	public boolean isJaxws() throws MXException, RemoteException {
		return jaxws; 
	}

    private String getServiceName(String name, String newName, int index) throws MXException, RemoteException
    {
    	// For example, if "ORDERS" exists this tries "ORDERS_1", then "ORDERS_2", and so on. In
    	// multi-tenant mode the tenant is appended after the check, as in "ORDERS_1_5".
    	WSRegistryInfo info = WSRegistryCache.getInstance().getWSRegistryInfo(newName);
    	if(info != null)
    	{
    		index++;
    		newName = name + "_" + index;
    		return getServiceName(name, newName, index);
    	}
    	
	    if (MXServer.isMTEnabled()) { 
	    	newName+= "_" + MXServer.getTenantContext();    	
	    }
    	return newName;    	
    }
 
}
