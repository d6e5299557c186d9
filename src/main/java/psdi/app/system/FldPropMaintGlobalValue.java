/*
 * Governs edits to a property's global value. initValue makes disppropvalue read-only for
 * instance-only, file-based or not-online-editable properties. validate checks that a value is
 * present when required, then checks datatype and domain, a minimum of 15 for
 * mxe.ClientCountMinutes, and finally the multitenant value rules. action flags the record as
 * modified. The value rules are skipped outside multitenant mode, in the master context, or when
 * valuerules is null.
 */
package psdi.app.system;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.server.MaxPropCacheFactory;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

public class FldPropMaintGlobalValue extends MAXTableDomain {
	public FldPropMaintGlobalValue(MboValue mbv) {
		super(mbv);
	}

	public void initValue() throws MXException, RemoteException {
		setEditRules();
	}

	/**
	 * Set read-only flags based on current state of the property record.
	 */
	public void setEditRules() throws MXException, RemoteException {
		MaxPropRemote thisMbo = (MaxPropRemote) getMboValue().getMbo();
		if (thisMbo.isInstanceOnly() || thisMbo.isFileProperty()
				|| !thisMbo.isOnlineAllowed()) {
			// online edits restricted for this property
			thisMbo.setFieldFlag("disppropvalue", READONLY, true);
		}
	}

	/**
	 * Validate new value for this property. Validate for null values, datatype,
	 * and domain range.
	 */
	public void validate() throws MXException, RemoteException {
		MaxPropRemote thisMbo = (MaxPropRemote) getMboValue().getMbo();
		String thisVal = getMboValue().getString();

		if (!thisMbo.isNullAllowed()) {
			// null value not allowed
			if (thisVal == null || thisVal.equals("")) {
				throw new MXApplicationException("propmaint", "valuerequired");
			}
		}

		// check for valid data type, and any domain constraints
		thisMbo.checkDataTypeValid(thisVal);
		thisMbo.checkDomainValid(thisVal);

		// check min client count
		if (thisMbo.getString("propname").equals("mxe.ClientCountMinutes")) {
			// A value that fails to parse leaves xx at 0, which is below 15, so non-numeric text
			// fails too; for example "10" and "abc" both throw, while "15" passes.
			int xx = 0;
			try {
				xx = new Integer(thisVal).intValue();
			} catch (Exception _ex) {
			}
			if (xx < 15) {
				throw new MXApplicationException("propmaint", "badClientCount");
			}
		}
		
		// check tenant permission to modify master value in MT mode
		canTenantModifyMaster();
	}
	
	private void canTenantModifyMaster() throws MXException, RemoteException {
		if (!MXServer.isMTEnabled()) {
			return;
		}
		if (MXServer.isMasterContext() || getMboValue().getMbo().isNull("valuerules")) {
			return;
		}
		
		MboRemote prop = getMboValue().getMbo();
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// The rule is translated to its internal value, so the comparisons below use internal
		// names.
		String maxValue = translate.toInternalString("VALUERULES", prop.getString("valuerules"), prop);
		
		// ONONLY and OFFONLY apply only to YORN properties: a tenant may set ONONLY only to true
		// and OFFONLY only to false.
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
			// INCONLY and DECONLY apply only to non-null INTEGER values, compared with the cached
			// master value. For example, with a master value of 30, INCONLY rejects 20 and DECONLY
			// rejects 40. Without a master value, nothing is checked.
			if(!getMboValue().isNull()) {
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

	/**
	 * Marks the property record as modified.
	 */
	public void action() throws MXException, RemoteException {
		super.action();
		getMboValue().getMbo().setModified(true);
	}
}
