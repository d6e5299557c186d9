/*
 * Answers a request with one member for each ESCSTATUS record whose status is the internal value
 * of ERROR. handleRequest creates the collection, handleforEscalation chooses which tenants to
 * read, and handleforEscalationErrorLogForTenant runs the query and adds the members. When
 * multi-tenancy is on, each member also carries its tenant code. A scan of all tenants switches
 * the server's tenant context for each tenant and restores the caller's context afterwards.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

public class EscalationResourceHandler extends BaseResourceHandler {

	public EscalationResourceHandler(BusResourceInfo resInfo, String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		BusResourceCollection mapc = (BusResourceCollection) createThisResource(true);
		handleforEscalation(mapc, request.getUserInfo());
		return mapc;
	}

	private void handleforEscalation(BusResourceCollection brc, UserInfo userInfo) throws MXException, RemoteException {
		MXServer msr = MXServer.getMXServer();
		// checkAllTenants stays true only when multi-tenancy is enabled and the current tenant
		// context is 2.
		boolean checkAllTenants = true;
		if (!MXServer.isMTEnabled()) {
			checkAllTenants = false;
		} else {
			int currentTenantId = MXServer.getTenantContext();
			// only the system tenant (id 2) looks at all tenants
			if (currentTenantId != 2) {
				checkAllTenants = false;
			}
		}

		if (!checkAllTenants) {
			// With multi-tenancy on, the current tenant's code is read from the first tenantreg
			// row for that tenant id whose status maps to ACTIVE. With it off, the helper gets
			// null and adds no tenant code.
			String tenantCode = null;
			if (MXServer.isMTEnabled()) {
				MboSetRemote tenantRegSet = msr.getMboSet("tenantreg", userInfo);
				tenantRegSet.setWhere(
						"tenantid=" + MXServer.getTenantContext() + " and status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='ACTIVE')");
				tenantRegSet.reset();
				tenantCode = tenantRegSet.getMbo(0).getString("tenantcode");
				tenantRegSet.close();
				handleforEscalationErrorLogForTenant(msr, brc, tenantCode);
			} else {
				handleforEscalationErrorLogForTenant(msr, brc, null);
			}
			return;
		} else {
			// The caller's tenant context is saved so the finally block can put it back even if
			// one tenant's query throws.
			int oldTenantId = MXServer.getTenantContext();
			try {
				MboSetRemote tenantRegSet = msr.getMboSet("tenantreg", userInfo);
				tenantRegSet.setWhere(
						"status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='ACTIVE')");
				tenantRegSet.reset();
				int xx = 0;
				MboRemote tenantReg = null;
				// getMbo returns null past the last row, which ends the loop; xx++ moves to the
				// next index after each read.
				while ((tenantReg = tenantRegSet.getMbo(xx++)) != null) {
					// The tenant context is switched to each active tenant before that tenant's
					// records are read.
					MXServer.setTenantContext(userInfo, tenantReg.getInt("tenantid"));
					handleforEscalationErrorLogForTenant(msr, brc, tenantReg.getString("tenantcode"));
				}
				tenantRegSet.close();
			} finally {
				MXServer.setTenantContext(userInfo, oldTenantId);
			}
		}


	}

	private void handleforEscalationErrorLogForTenant(MXServerRemote msr, BusResourceCollection brc, String tenantCode) throws MXException, RemoteException {
		// The ESCSTATUS set is opened with the system user's info rather than the requester's.
		MboSetRemote escstatus = msr.getMboSet("ESCSTATUS", MXServer.getMXServer().getSystemUserInfo());
		// The stored status value for ERROR comes from the translator, so the where clause matches
		// the internal value rather than a synonym.
		String error = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ESCSTATUS", "ERROR");
		String where = "status = '"+error+"'";
        SqlFormat sqlFormat = new SqlFormat(where);
	    where = sqlFormat.format();
	    escstatus.setWhere(where);
	    escstatus.setFlag(39L, true);
	    // The record count is taken once and rows are then read by index; a count of zero adds no
	    // members.
	    int count = escstatus.count();
	    for (int i = 0; i< count; i++) {
	    	BusResource br = new BusResource();
	    	brc.addResource(br);
	    	MboRemote mr = escstatus.getMbo(i);
	    	if (!MXServer.isMTEnabled()) {
		    	br.setProperty("spi:objectName", mr.getString("OBJECTNAME"));
		    	br.setProperty("spi:statusMemo", mr.getString("STATUSMEMO"));
		    	br.setProperty("spi:escalation", mr.getString("ESCALATION"));
		    	br.setProperty("spi:statusDate", mr.getDate("STATUSDATE"));
	    	} else {
		    	// Only in multi-tenant mode does a member carry spi:tenantCode; the other four
		    	// properties are set the same way in both branches.
		    	br.setProperty("spi:tenantCode", tenantCode);
	    		br.setProperty("spi:objectName", mr.getString("OBJECTNAME"));
		    	br.setProperty("spi:statusMemo", mr.getString("STATUSMEMO"));
		    	br.setProperty("spi:escalation", mr.getString("ESCALATION"));
		    	br.setProperty("spi:statusDate", mr.getDate("STATUSDATE"));
	    	}
	    }
	    escstatus.close();
	}

}
