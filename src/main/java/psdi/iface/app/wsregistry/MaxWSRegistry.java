package psdi.iface.app.wsregistry;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.iface.mic.EnterpriseServiceCache;
import psdi.iface.mic.EnterpriseServiceInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.webservices.MOSServiceSchemaGenerator;
import psdi.iface.webservices.WSDLGenerator;
import psdi.iface.webservices.WSRegistryCache;
import psdi.iface.webservices.WSRegistryInfo;
import psdi.iface.webservices.action.MAXServiceSchemaGenerator;
import psdi.iface.webservices.action.MAXServiceWSDLGenerator;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/** * The MAXWSRegistry object stores list of web services that can be published through MAXIMO. The
* user can publish Enterprise & MOS Web services, custom web
* services and standard MAXIMO services. */
 
public class MaxWSRegistry extends Mbo implements MaxWSRegistryRemote {

	public MaxWSRegistry(MboSet ms) throws MXException, java.rmi.RemoteException {
		super(ms);
	}

	/**
	 * When initializing this mbo, we flag most of the fields as read-only. For existing entries
	 * the description, class name and soap version are only editable for user defined
	 * services that are not running.
	 */
	public void init() throws MXException {
		super.init();
		try {
			// These four fields stay locked for every entry, new or existing, and the same flag
			// locks the fields below.
			setFieldFlag("userdefined", READONLY, true);
			setFieldFlag("source", READONLY, true);
			setFieldFlag("sourcename", READONLY, true);
			setFieldFlag("depltype", READONLY, true);
			String appServerName = MXServer.getMXServer().getAppServerNameandVersion();
			// This check runs before the toBeAdded test, so on Weblogic the soap version is locked
			// for new entries as well.
			if (appServerName.startsWith("Weblogic")){
				setFieldFlag("soapversion", READONLY, true);
			}
			
			if (!toBeAdded()) {
				setFieldFlag("wsname", READONLY, true);
				setFieldFlag("classname", READONLY, true);
				// isrunning is refreshed from the registry cache by web service name. When the
				// cache has no entry, the stored value is kept.
				WSRegistryInfo regInfo = WSRegistryCache.getInstance().getWSRegistryInfo(getString("wsname"));  
				if (regInfo != null) {
					// if found in the cache, set it ..
					this.setValue("isrunning", regInfo.isDeployed(), 11L);
				}
				// isrunning is locked only after the refresh above, and the check below reads the
				// refreshed value.
				this.setFieldFlag("isrunning", READONLY, true);
				// A running user-defined service also gets its description, class name and soap
				// version locked, so these cannot change under a live service.
				if (!getBoolean("userdefined") || getBoolean("isrunning")) {
					setFieldFlag("description", READONLY, true);
					setFieldFlag("classname", READONLY, true);
					setFieldFlag("soapversion", READONLY, true);
				}
				
				// In multi-tenant mode the tenant code is read from the first TENANTREG row whose
				// tenant id matches this record, and it is shown locked.
				if (MXServer.isMTEnabled()) {
					MboSetRemote set = getMboServer().getMboSet("TENANTREG", getUserInfo());
					SqlFormat sqf = new SqlFormat(getUserInfo(), set.getMboSetInfo().getEntityName()+".tenantid" + " = :1");
					sqf.setObject(1, "TENANTREG", "TENANTID", Integer.valueOf(getTenantId(getName())).toString());
					set.setWhere(sqf.format());
					MboRemote data = set.moveFirst();
					setValue("tenantcode", data.getString("tenantcode"), NOACCESSCHECK);
					set.close();
					setFieldFlag("tenantcode", READONLY, true);
				}
			}
		} catch (java.rmi.RemoteException re) {
			throw new MXSystemException("system", "unknownobject", re);
		}
	}

	/** 
	 * Sets up the defaults for each field of a new registry entry. The soap version comes from
	 * a property and falls back on SOAP1.1; the deployment type is JAXWS unless the axis server
	 * is configured for use.
	 */
	public void add() throws MXException, java.rmi.RemoteException { 
		boolean useJaxWS = true;
		String soapVersion = MXServer.getMXServer().getProperty("mxe.int.soapversion"); 
		setValue("userdefined", true, 11L);
		setValue("isdeployed", false,  11L);
		setValue("isrunning", false,  11L);
		setValue("issynchronous", true,  11L);
		setValue("soapversion", ((soapVersion == null)?"SOAP11":soapVersion), 11L);
		// A set in JAXWS mode always gives JAXWS. Otherwise AXIS is chosen only when
		// mxe.int.useaxisserver is exactly "1".
		if (((MaxWSRegistrySet)getThisMboSet()).isJaxws()) {
			useJaxWS = true;
		} else {
			String useAxis = MicUtil.getProperty("mxe.int.useaxisserver");
			if (useAxis != null && useAxis.equals("1")) {
				useJaxWS = false; 
			} else {
				useJaxWS = true;
			}
		}
		if (useJaxWS) {
			setValue("depltype", "JAXWS",  11L);
		} else {
			setValue("depltype", "AXIS",  11L);
		}
		setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		setValue("changeby", getUserName(), 11L);
	    if (MXServer.isMTEnabled()) {
	    	// The current tenant owns a new entry, and canDelete and deployWebService compare
	    	// against this tenant id.
	    	setValue("tenantid", MXServer.getTenantContext(), NOACCESSCHECK);
	    }
	}

	
	/** 
	 * When  deleting the registry item, we dont allow the system to delete MAXIMO web services 	
	 * since that will break the product & make it usless. Also it checks for whether the application 
	 * is currently deployed, and if it finds that to be so, then it returns an error indicating that the user 
	 * should undeploy the application first before deleting it. 
	 *  
	 */
	public void canDelete() throws MXException, RemoteException {
		if (!this.getBoolean("userdefined")) {
			throw new MXApplicationException("iface", "deleteuserws");
		}
	    // The checks run in order: a user-defined service first, then ownership by the current
	    // tenant, then the deployment state.
	    if (MXServer.isMTEnabled()) {
	    	if (getTenantId(getName()) != MXServer.getTenantContext() ) {
	    		throw new MXApplicationException("mt", "deleteothertenants");
	    	}
	    }
		// we also dont allow the user to delete the object unless its undeployed. This is to avoid 
		// having stale web services running in the system.
		if ((this.getString("depltype").equals("AXIS") && this.getBoolean("isdeployed")) ) {
			throw new MXApplicationException("iface", "undeployfirst");
		} else if (this.getString("depltype").equals("JAXWS") && 
				    (this.getBoolean("isrunning"))) {
			throw new MXApplicationException("iface", "undeployfirst");
		}
		// This is reached only when an AXIS entry is not deployed or a JAXWS entry is not running.
		// Any other depltype value passes the deployment check.
		super.canDelete();
	}

	/**
	 * Overridding this so that we can delete the corresponding WSDL so that the user does not
	 * get a stale WSDL.
	 **/
	public void delete(long accessModifier) throws MXException, RemoteException {
		super.delete(accessModifier);
		// The WSDL file is removed only after the record delete succeeds, and only when dynamic
		// generation is "0" or "false". An unset property leaves the file in place.
		String dynWsdlPropValue =  MXServer.getMXServer().getProperty("mxe.int.dynamicwsdlandschema");
        if ((dynWsdlPropValue != null) && (dynWsdlPropValue.equals("0") || dynWsdlPropValue.equals("false"))) {
		// delete the WSDL out
		    String fileName = MicUtil.getMeaGlobalDir()+File.separator+"wsdl"+File.separator+this.getString("wsname")+".wsdl";
		    File file = new File(fileName);
		    if (file.exists()) {
			    file.delete();
		    }	
        }
	}

	/**
	 * For the modify operation, record the change date and the user who made the change.
	 */
	public void modify() throws MXException, java.rmi.RemoteException {
		setValue("changedate", MXServer.getMXServer().getDate(), 11L);
		setValue("changeby", getUserName(), 11L);
	}

	/**
	 * These fields are not carried to a copied entry, so the copy gets its own name, deployed flag
	 * and change stamp.
	 */
	static private List<String> skipFieldCopy = new ArrayList<String>();
	static {
		skipFieldCopy.add("WSNAME");
		skipFieldCopy.add("ISDEPLOYED");
		skipFieldCopy.add("CHANGEBY");
		skipFieldCopy.add("CHANGEDATE");
	}
	
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws MXException, RemoteException 
	{
        // The match is case-sensitive against the upper-case names above.
        if (skipFieldCopy.contains(mvi.getName()))
        {		
        	return true;
        }
        
        return false;
	}
	
	public void deployWebService(boolean jaxwsDeploy) throws MXException, java.rmi.RemoteException {
	    if (MXServer.isMTEnabled()) {
	    	if (getTenantId(getName()) != MXServer.getTenantContext() ) {
	    		throw new MXApplicationException("mt", "deplyothertenants");
	    	}
	    }
		// The requested mode must match the set's mode from mxe.int.containerdeploy, otherwise the
		// call is rejected before any deploy is attempted.
		if (!jaxwsDeploy && ((MaxWSRegistrySet)getThisMboSet()).isJaxws()) {
			throw new MXApplicationException("iface", "not_axis_deploy");
		} else if (jaxwsDeploy && !((MaxWSRegistrySet)getThisMboSet()).isJaxws()) {
			throw new MXApplicationException("iface", "not_jaxws_deploy");
		} else {
			try {
			    WSRegistryCache.getInstance().getServerDeployer().deployWebService(this);
			} catch (MXException mxe) {
				((MboSet)getThisMboSet()).addWarning(mxe);
				throw mxe;
			}
		}
	}

	public void undeployWebService(boolean jaxwsDeploy) throws MXException, java.rmi.RemoteException {
		if (!jaxwsDeploy && ((MaxWSRegistrySet)getThisMboSet()).isJaxws()) {
			throw new MXApplicationException("iface", "not_axis_deploy");
		} else if (jaxwsDeploy && !((MaxWSRegistrySet)getThisMboSet()).isJaxws()) {
			throw new MXApplicationException("iface", "not_jaxws_deploy");
		} else {
			try {
			    WSRegistryCache.getInstance().getServerDeployer().undeployWebService(this);
			} catch (MXException mxe) {
				((MboSet)getThisMboSet()).addWarning(mxe);
				throw mxe;
			}
		}
	}

	/** 
	 * Converts this registry item to use JAXWS.
	 **/
	public void convertToJAXWS() throws MXException, java.rmi.RemoteException {
		if (!((MaxWSRegistrySet)getThisMboSet()).isJaxws()) {
			throw new MXApplicationException("iface", "not_jaxws_deploy");
		} else { 
			// once we find that the user wants to convert and it uses JAXWS then we modify the 
			// field values which is done very conveniently here.. and set the soapversion & the 
			// depltype fields correctly.. 
			// check user access for doing the following.. 

			if (!this.sigopGranted("WSCONVERT")) {
				MXException caughtException = new MXApplicationException("access", "NotAuthorizedForMbo");
				((MboSet)getThisMboSet()).addWarning(caughtException);
				throw caughtException;
			} 
			// we will be changing isRunning to false, since the user can invoke a deploy after this.
			this.setValue("soapversion", "SOAP11",11L);
			this.setValue("depltype", "JAXWS",11L);
			this.setValue("isrunning", false, 11L);
			this.setValue("isdeployed", false, 11L);
			// Any other source keeps its existing class name.
			if (this.getString("source").equals("Enterprise Service")) {
				this.setValue("classname", "psdi.iface.webservices.ESWebServiceProxy",11L);
			} else if (this.getString("source").equals("Object Structure Service")) {
				this.setValue("classname", "psdi.iface.webservices.OSWebServiceProxy",11L);
			} else if (this.getString("source").equals("Standard Service")) {
				this.setValue("classname", "psdi.iface.webservices.ActionWebServiceProxy",11L);
			}
		} 
	}

    public void generateSchema() throws MXException, RemoteException
    {
        if (this.getString("source").equals("Enterprise Service")){
            EnterpriseServiceInfo info = EnterpriseServiceCache.getInstance().getEnterpriseServiceInfo (this.getString("servicename"));
            // A schema is generated only for services that use the default schema. An external
            // schema is rejected.
            if (info.useExternalSchema())
            {
            	throw new MXApplicationException("iface","defaultschemaonly");
            }
            String mosName = info.getMosName();
            MOSServiceSchemaGenerator mossch = new MOSServiceSchemaGenerator(mosName);       
            mossch.generateSchema();
        }
        else
            if (this.getString("source").equals("Object Structure Service")){
                MOSServiceSchemaGenerator mossch = new MOSServiceSchemaGenerator(this.getString("servicename"));       
                mossch.generateSchema();
            }
            else
                if (this.getString("source").equals("Standard Service")){
                    MAXServiceSchemaGenerator maxsch = new MAXServiceSchemaGenerator(this.getString("servicename"));     
                    maxsch.generateSchema();

					// Only standard services also get a WSDL here; the other sources get only the
					// schema.
					WSDLGenerator wsdlGen = new MAXServiceWSDLGenerator(this.getString("wsname"), this.getString("servicename"), null, this.getString("description"), this.getString("description_longdescription"));
					wsdlGen.generateWsdl();
                }
    }
}
