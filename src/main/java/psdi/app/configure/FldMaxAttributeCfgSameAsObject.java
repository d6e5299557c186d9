/*
 * Handles the same-as object chosen for an attribute configuration row, which must name an object
 * configuration not marked 'R'. action clears the dependent same-as attribute whenever the object
 * changes, so an attribute picked for another object cannot remain, and locks it while no object
 * is chosen. validate applies only on a multitenant master context and forbids repointing a
 * stored, non-view attribute to a different object once tenants are onboarded.
 */
package psdi.app.configure;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldMaxAttributeCfgSameAsObject extends FldSetViewChangedMAXTable
    implements MboConstants
{

    public FldMaxAttributeCfgSameAsObject(MboValue mbv)
    {
        super(mbv);
        setRelationship("MAXOBJECTCFG", "objectname = :sameasobject and changed != 'R' ");
    }

    public void action()
        throws MXException, RemoteException
    {
        super.action();
        MboRemote mbo = getMboValue().getMbo();
        if(getMboValue().isNull())
        {
            mbo.setValueNull("sameasattribute", NOACCESSCHECK);
            mbo.setFieldFlag("sameasattribute", READONLY, true);
            if(mbo.toBeAdded())
                mbo.setValue("localizable", ((MaxAttributeCfgRemote)mbo).getLocDefault(), 11L);
            return;
        }
        // Any new object makes the earlier attribute meaningless, so it is cleared before being
        // unlocked for a fresh choice.
        mbo.setValueNull("sameasattribute", NOACCESSCHECK);
        mbo.setFieldFlag("sameasattribute", READONLY, false);
        if(mbo.toBeAdded())
            mbo.setValue("localizable", ((MaxAttributeCfgRemote)mbo).getLocDefault(), 11L);
    }
    public void validate() throws MXException, RemoteException
    {
    	if(!MXServer.isMTEnabled() || !MXServer.isMasterContext()){
        	return;
        }
    	if(this.getMboValue().isNull()){
    		return;
    	}
    	MboRemote mbo = getMboValue().getMbo();
    	if (!(mbo instanceof MaxAttributeCfgRemote)) {
    		return;
    	}
    	MboRemote objMbo = mbo.getOwner();
    	// Attributes of a view are exempt from the tenant lock.
    	if(objMbo != null && objMbo instanceof MaxObjectCfgRemote){
    		if(objMbo.getBoolean("isview")){
    			return;
    		}
    	}
    	MboRemote origMbo =  ((MaxAttributeCfgRemote)mbo).getCurrentAttribute();
        ConfigureServiceRemote cfgserv = (ConfigureServiceRemote) MXServer.getMXServer().lookup("CONFIGURE");
    	if(origMbo!=null && !origMbo.toBeAdded() && cfgserv.areTenantsOnboarded()){
    		String initialValue = null;
    		String currentValue = this.getMboValue("sameasobject").getString();
    		if(this.getMboValue("sameasobject").isModified()){
    			initialValue = this.getMboValue("sameasobject").getInitialValue().asString();
        		// Clearing the object is allowed; only a change from the initial value to a
        		// different non-empty one throws cannotchangesameas.
        		if((currentValue == null) || currentValue.isEmpty()){
        			return;
        		}else if(!initialValue.equals(currentValue)){
        			String[] params = new String[] {initialValue, currentValue};
        			throw new MXApplicationException("mt","cannotchangesameas",params);
        		}
    		}
    	}
    }
}
