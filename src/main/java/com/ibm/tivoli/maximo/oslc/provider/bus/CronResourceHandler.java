/*
 * Lists cron task instances with their class, active flag and last run and end times from the task
 * scheduler. handleRequest turns the spi:taskName values of a query into a name filter, or leaves
 * it null when there is no query. It then passes the collection to handleforCronTasks to fill.
 * That method takes one of two paths. The first reads only the current tenant's instances. The
 * second runs when multitenancy is on and the context is the system tenant: it loops over active
 * tenants, switches the tenant context for each and tags every row with a tenant code. It restores
 * the caller's context in a finally block.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CronResourceHandler extends BaseResourceHandler {

    public CronResourceHandler(
        BusResourceInfo resInfo,
        String contextURI)
    {
        super(resInfo, contextURI);
			
    }

     public BusResource handleRequest(
        ResourceContext resCtx,
        BusRequest request)
        throws MXException, RemoteException
    {   
        Map<String,String[]> where = request.getWhere();       
        BusResourceCollection mapc = (BusResourceCollection) createThisResource(true);
        Set<String> set = null;
        if (where != null && where.size() > 0) 
        {
            String[] qnames = where.get("spi:taskName"); //NLS
            // Any where map lacking spi:taskName is rejected, even if it also holds other terms.
            // The error arguments are built from the first key, as in the class handler.
            if (qnames == null)
            {
                // only spi:taskName filters the list (oslc:shortId is no property of it)
                String[] term = where.keySet().iterator().next().split(":", 2);
                throw new MXApplicationException("oslc", "query_invalidterm", new String[] { term[term.length - 1], term[0], resInfo.getContext() });
            }
            
            // A set collapses repeated names and gives constant-time lookups in the instance loop.
            set = new HashSet<String>();

            for (String qName : qnames)
            {
                set.add(qName);
            }

            // Related resources are added only when a filter was given.
            addRelatedResources(mapc);
        }

        // A null set means every instance is included.
        handleforCronTasks(mapc, request.getUserInfo(), set);
        
        return mapc;
    }

    private void handleforCronTasks(BusResourceCollection brc, UserInfo userInfo, Set<String> set) throws MXException, RemoteException 
    {
    	int tenantId;
    	// Starts true and is cleared in every case except multitenancy enabled with the system
    	// tenant as the current context.
    	boolean checkAllTenants = true;
		if (!MXServer.isMTEnabled()) {
			checkAllTenants = false;
		} else {
			tenantId = MXServer.getTenantContext();
			// only the system tenant reports tasks of all tenants
			if (tenantId != 2) {
				checkAllTenants = false;
			}
		}
		
		// This path also handles servers without multitenancy, where the current tenant is the
		// only one.
		if (!checkAllTenants) 
		{
    		if (MXServer.isMTEnabled()) {
    			MboSetRemote tenantRegSet = MXServer.getMXServer().getMboSet("tenantreg", userInfo);
    			tenantRegSet.setWhere("tenantid=" + MXServer.getTenantContext()+
    					" and status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='ACTIVE')");
    			tenantRegSet.reset();
    			tenantRegSet.close();
    		}
    		
    		//for the current tenant
    		MboSetRemote ci = MXServer.getMXServer().getMboSet("CRONTASKINSTANCE", userInfo); //NLS
    		MboSetRemote ts = MXServer.getMXServer().getMboSet("TASKSCHEDULER", userInfo); //NLS
    		MboRemote mr, def;
    		String where;
    		// Caches each task's class name, so crontaskdef is read once per task name rather than
    		// once per instance. For example, three instances of one task cost one lookup.
    		Map<String, String> cronDefClazz = new HashMap<String, String>();
    		// Rows are then fetched by index from 0 to count - 1.
    		int count = ci.count();
    		for (int i=0; i < count; i++) 
    		{
    			mr = ci.getMbo(i);
    			if (set == null || set.contains(mr.getString("CRONTASKNAME"))) 
    			{
    				if (!cronDefClazz.containsKey(mr.getString("CRONTASKNAME"))) 
    				{
    					def = mr.getMboSet("$$crontakdefinition", "crontaskdef", "crontaskname=:crontaskname").getMbo(0); //NLS
    					cronDefClazz.put(mr.getString("CRONTASKNAME"), def.getString("classname")); //NLS
    				}
    				
    				// The scheduler keys tasks as "<crontaskname>.<instancename>". For example,
    				// task X with instance Y becomes "X.Y".
    				String task = mr.getString("CRONTASKNAME") + "." + mr.getString("INSTANCENAME"); //NLS
    				where = "taskname = '" + task + "'"; //NLS
    				SqlFormat sqlFormat = new SqlFormat(where);
    				where = sqlFormat.format();
    				// The one scheduler set is reused for every instance. reset after setWhere
    				// makes the new filter take effect before getMbo(0) below.
    				ts.setWhere(where);
    				ts.reset();

    				BusResource br = new BusResource();
    				brc.addResource(br);

    				br.setProperty(
    						"spi:cronClass", //NLS
    						new BusResource(getBusMember().createURI(asPath("classinfo/" + cronDefClazz.get(mr.getString("CRONTASKNAME")))))); //NLS);
                        
                    br.setProperty("spi:taskName",mr.getString("CRONTASKNAME")); //NLS
                    br.setProperty("spi:instanceName",mr.getString("INSTANCENAME")); //NLS
                    br.setProperty("spi:active",mr.getBoolean("ACTIVE")); //NLS
                    // When the scheduler has no row for the task, lastRun and lastEnd are null.
                    br.setProperty("spi:lastRun", ts.getMbo(0) != null ? ts.getMbo(0).getDate("LASTRUN"):null); //NLS
                    br.setProperty("spi:lastEnd", ts.getMbo(0) != null ? ts.getMbo(0).getDate("LASTEND"):null); //NLS
    			}
    		}
    		ci.close();
    		ts.close();
    		return;
    	}
		
		// for system tenant
    	int oldTenantId = MXServer.getTenantContext();
		try {
			MboSetRemote tenantRegSet = MXServer.getMXServer()
					.getMboSet("tenantreg", userInfo);
			// Only tenants whose status maps to ACTIVE in the TENANTSTATUS synonym domain are
			// visited.
			tenantRegSet
					.setWhere("status in (select value from synonymdomain where domainid='TENANTSTATUS' and maxvalue='ACTIVE')");
			tenantRegSet.reset();
			int xx = 0;
			MboRemote tenantReg = null;
			// getMbo returns null past the last row, which ends the loop; xx advances one row per
			// pass.
			while ((tenantReg = tenantRegSet.getMbo(xx++)) != null) {
				// The context switch must come before the sets below are opened, so that they read
				// this tenant's data.
				MXServer.setTenantContext(userInfo, tenantReg.getInt("tenantid"));

				MboSetRemote ci = MXServer.getMXServer().getMboSet(
						"CRONTASKINSTANCE", userInfo);
				MboSetRemote ts = MXServer.getMXServer().getMboSet(
						"TASKSCHEDULER", userInfo);
				MboRemote mr, def;
				String where;
				// The class-name cache is rebuilt per tenant, because definitions are read in each
				// tenant's context.
				Map<String, String> cronDefClazz = new HashMap<String, String>();
				int count = ci.count();
				for (int i = 0; i < count; i++) {

					mr = ci.getMbo(i);
					if (set == null || set.contains(mr.getString("CRONTASKNAME"))) {
						if (!cronDefClazz.containsKey(mr.getString("CRONTASKNAME"))) {
							def = mr.getMboSet("$$crontakdefinition",
									"crontaskdef", "crontaskname=:crontaskname")
									.getMbo(0);
							cronDefClazz.put(mr.getString("CRONTASKNAME"),
									def.getString("classname"));
						}

						String task = mr.getString("CRONTASKNAME") + "."
								+ mr.getString("INSTANCENAME");
						where = "taskname = '" + task + "'";
						SqlFormat sqlFormat = new SqlFormat(where);
						where = sqlFormat.format();
						ts.setWhere(where);
						ts.reset();

						BusResource br = new BusResource();
						brc.addResource(br);

						// The tenant code distinguishes rows of different tenants that share task
						// and instance names.
						br.setProperty("spi:tenantCode", tenantReg.getString("tenantcode")); //NLS
						br.setProperty("spi:taskName", mr.getString("CRONTASKNAME")); //NLS
						br.setProperty("spi:instanceName",mr.getString("INSTANCENAME")); //NLS
						br.setProperty("spi:active", mr.getBoolean("ACTIVE")); //NLS
						br.setProperty("spi:lastRun",ts.getMbo(0) != null ? ts.getMbo(0).getDate("LASTRUN") : null); //NLS
						br.setProperty("spi:lastEnd", ts.getMbo(0) != null ? ts.getMbo(0).getDate("LASTEND") : null); //NLS

						br.setProperty(
								"spi:cronClass", //NLS
								new BusResource(
										getBusMember()
												.createURI(
														asPath("classinfo/" //NLS
																+ cronDefClazz
																		.get(mr.getString("CRONTASKNAME")))))); //NLS);
					}
				}
				ci.close();
				ts.close();
			}
			tenantRegSet.close();

		} catch (MXException e) {
			// The exception is printed, not rethrown, so the caller gets whatever rows were added
			// before it.
			e.printStackTrace();
		} finally {
			MXServer.setTenantContext(userInfo, oldTenantId);
		}
    }
}
