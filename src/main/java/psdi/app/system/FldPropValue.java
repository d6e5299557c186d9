/*
 * Adds multitenant value-rule checks to a property value record after the standard validation. The
 * checks run only when multitenancy is enabled, the caller is not in the master context, the row's
 * tenant differs from the current one, and the owning property has value rules. A YORN property
 * with ONONLY must be true and one with OFFONLY must be false. An INTEGER property with INCONLY
 * must not fall below the cached master value, and one with DECONLY must not rise above it.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.server.MaxPropCacheFactory;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class FldPropValue extends MboValueAdapter
{
    public FldPropValue(MboValue tMbo)
    {
        super(tMbo);
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
    	super.validate();
    	
        // check tenant permission to modify master value in MT mode
        canTenantModifyMaster();        
    }
	
	/**
     * When a tenant changes a value it does not own, checks the new value
     * against the value rules of the property.
     */	
    private void canTenantModifyMaster() throws MXException, RemoteException {
		if (!MXServer.isMTEnabled()) {
			return;
		}
		// A tenant editing a value row it owns is not bound by the rules.
		if (MXServer.isMasterContext() || getMboValue().getMbo().getTenantId("MAXPROPVALUE") ==  MXServer.getTenantContext()) {
			return;
		}
		
		// The rules come from the parent property record, not from the value row.
		MboRemote prop = ((MaxPropValue) getMboValue().getMbo()).getMaxProp();
		
		if (prop.isNull("valuerules")) {
			return;
		}
		
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		String maxValue = translate.toInternalString("VALUERULES", prop.getString("valuerules"), prop);
		
		if ((maxValue.equals("ONONLY") || maxValue.equals("OFFONLY")) && prop.getString("maxtype").equals("YORN")) {
			boolean propValue = MXFormat.stringToBoolean(getMboValue().getString());
			if (maxValue.equals("ONONLY")) {
				if (!propValue) {
					throw new MXApplicationException("mt", "rule_ononly");
				}
			} else if (maxValue.equals("OFFONLY")) { 
				if (propValue) {
					throw new MXApplicationException("mt", "rule_offonly");
				}
			}
		}
		else if ((maxValue.equals("INCONLY") || maxValue.equals("DECONLY")) && prop.getString("maxtype").equals("INTEGER")) {
			if(!getMboValue().isNull()) {
				// Example: with a master value of 100, an INCONLY property accepts 100 or 150 but
				// throws rule_inconly for 90, passing the master value as the message parameter.
				int propValue = MXFormat.stringToInt(getMboValue().getString());
				String masterPropValue = MaxPropCacheFactory.getInstance().getMasterPropertyValue(prop.getString("propname"));
				if (masterPropValue != null) {
					int masterPropIntVal = MXFormat.stringToInt(masterPropValue);
					
					String[] params = {masterPropValue};
					if (maxValue.equals("INCONLY")) {
						if (propValue < masterPropIntVal) {
							throw new MXApplicationException("mt", "rule_inconly", params);
						}
					} else if (maxValue.equals("DECONLY")) {
						if (propValue > masterPropIntVal) {
							throw new MXApplicationException("mt", "rule_deconly", params);
						}
					}
				}
			}
		}
	}	
    
}
