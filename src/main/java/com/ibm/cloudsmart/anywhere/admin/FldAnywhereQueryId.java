/*
 * Supplies the lookup list and checks for a query id field on an anywhere resource value record.
 * It limits the choices to saved queries of the application behind the parent resource. getList
 * and validate follow the same chain: the first related ANYWHERERESOURCE, the name after '#' in
 * its describedby, the matching OSLCRESOURCE, and that resource's integration object and
 * authorizing app. getList turns that app into list criteria and leaves out query ids already used
 * in the current set. validate makes sure an OSLCQUERY row exists for the chosen clause name.
 */
package com.ibm.cloudsmart.anywhere.admin;

import com.ibm.tivoli.maximo.oslc.provider.app.OSLCQuery;
import com.ibm.tivoli.maximo.oslc.provider.app.strategy.OSLCQueryStrategy;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * 
 * Filter query list based on anywhere resource type 
 *
 */
public class FldAnywhereQueryId extends MAXTableDomain {
	
	/**
	 * Sets list criteria before handing off to the superclass, so the list reflects the parent
	 * resource's app and the ids taken by sibling records. Any exception is logged, and the
	 * superclass list is still returned without new criteria from this call.
	 */
	public MboSetRemote getList() throws MXException, RemoteException {
		String oslcName = null;
		// comma separated, quoted query ids to exclude from the list
		String excludeQBList = "";
		
		try {
			Mbo anywhereResourceValue = getMboValue().getMbo();
			// composite anywherequeryid key for the record of concern i.e. currently active record.
			String selectedRecord = anywhereResourceValue.getString("queryid") +"|" + anywhereResourceValue.getString("maxgroupid");
			// This set holds the current record, so its siblings can be scanned for query ids to
			// exclude.
			MboSetRemote anywhereResourceValueSet = getMboValue().getMbo().getThisMboSet();
			if(anywhereResourceValueSet.count() > 0) {
				// initialize the string array list 
				ArrayList<String> sl = new ArrayList<String>();
				// A sibling adds its quoted query id when its queryid|maxgroupid key matches the
				// current record's, ignoring case. It also adds it when it has a query id but no
				// group.
				for (int i = 0; i < anywhereResourceValueSet.count(); i++) {
					// composite anywherequeryid key for execution record 
					String currentRecord = anywhereResourceValueSet.getMbo(i).getString("queryid") + "|"  + anywhereResourceValueSet.getMbo(i).getString("maxgroupid");
					String queryId = anywhereResourceValueSet.getMbo(i).getString("queryid");
					// exclude the query id of the currently selected record, and query ids of records without a group
					if (selectedRecord.equalsIgnoreCase(currentRecord) && queryId.length() > 0) {
						// Single quotes are doubled so the id can sit inside a SQL IN list; for
						// example, O'Neil becomes 'O''Neil'.
						sl.add("'"+queryId.replace("'", "''")+"'");
					}
					else if (queryId.length() > 0 && (anywhereResourceValueSet.getMbo(i).getString("maxgroupid") == null || anywhereResourceValueSet.getMbo(i).getString("maxgroupid").equals("") )) {
						sl.add("'"+queryId.replace("'", "''")+"'");
					}
				}
				if(sl.size() > 0) {
					// ArrayList.toString renders the ids as ['A', 'B']; removing the brackets
					// leaves 'A', 'B' for the not in clause.
					excludeQBList = sl.toString().replace("[", "");
					excludeQBList = excludeQBList.replace("]", "");
				}
			}
			
			MboSetRemote anywhereResourceSet = anywhereResourceValue.getMboSet("ANYWHERERESOURCE");
			if(anywhereResourceSet != null && anywhereResourceSet.count() > 0) {
				MboRemote anywhereResource = anywhereResourceSet.getMbo(0);
				String describedBy = anywhereResource.getString("describedby");
				if (describedBy != null && describedBy.length()>0) {
					// Takes the text after the first '#', so ns#ASSET gives ASSET. With no '#',
					// indexOf returns -1 and the whole value is used.
					oslcName = describedBy.substring(describedBy.indexOf('#') + 1, describedBy.length());
					// obtain linked OSLC resource for oslcname derived from the anywhere resource's describedby attribute
					MboSetRemote oslcresourceSet = MXServer.getMXServer().getMboSet("OSLCRESOURCE", anywhereResource.getUserInfo());
					SqlFormat sqf = new SqlFormat(anywhereResource.getUserInfo(), "oslcname=:1");
					sqf.setObject(1, "OSLCRESOURCE", "oslcname", oslcName);
					oslcresourceSet.setWhere(sqf.format());
					oslcresourceSet.setFlag(39L, true);
					
					// obtain linked int object name of first intobject for the oslc resource
					String intobjectname;
					try {
						// Only the first matching OSLC resource is read. The finally closes the
						// set even if reading throws, and the exception then reaches the outer
						// catch.
						intobjectname = oslcresourceSet.getMbo(0).getString("intobjectname");
					} finally {
						oslcresourceSet.close();
					}
					MboSetRemote maxintobjectSet = MXServer.getMXServer().getMboSet("MAXINTOBJECT", anywhereResource.getUserInfo());
					SqlFormat sqf2 = new SqlFormat(anywhereResource.getUserInfo(), "intobjectname=:1");
					sqf2.setObject(1, "MAXINTOBJECT", "intobjectname", intobjectname);
					maxintobjectSet.setWhere(sqf2.format());
					maxintobjectSet.setFlag(39L, true);
					
					// obtain linked app name using int object name
					String authapp;
					try {
						// The authapp of the first matching integration object names the
						// application whose saved queries the list shows.
						authapp = maxintobjectSet.getMbo(0).getString("authapp");
					} finally {
						maxintobjectSet.close();
					}
					StringBuilder where = new StringBuilder();
					where.append("app='" + authapp.replace("'", "''") + "'");
					// The exclusion and the ispublic=1 filter are added only when at least one id
					// was collected. Otherwise the criteria filter on the app alone.
					if (excludeQBList.length() > 0) {
						where.append("and clausename not in (" + excludeQBList + ") and ispublic=1");
					}
					// setup the filter criteria for query id list of the anywhere resource which is be added.
					setListCriteria(where.toString());
				}
			}
			
			
			
		}
		catch(Exception ex) {
			// Failures anywhere in the lookup chain are logged through the record's logger rather
			// than thrown to the caller.
			MXLogger l = getMboValue().getMbo().getMboLogger();
			l.error(ex);
		}
		// force list loading to ensure that the resultant list takes above query id list into account
		return super.getList();
	}
	
	
	/**
	 * Registers the chosen clause name as an OSLC query before the standard domain check runs. An
	 * empty queryid returns at once and skips that check as well.
	 */
	public void validate() throws MXException, RemoteException  {
		
		Mbo anywhereResourceValue = getMboValue().getMbo();
		String oslcName = null;
		
		String clauseName = anywhereResourceValue.getString("queryid");
		if(clauseName == null || clauseName.equals("")) {
			return;
		}
		
		MboSetRemote anywhereResourceSet = anywhereResourceValue.getMboSet("ANYWHERERESOURCE");
		if(anywhereResourceSet != null && anywhereResourceSet.count() > 0) {
			
			MboRemote anywhereResource = anywhereResourceSet.getMbo(0);
			String describedBy = anywhereResource.getString("describedby");
			if (describedBy != null && describedBy.length()>0) {
				oslcName = describedBy.substring(describedBy.indexOf('#') + 1, describedBy.length());
				// obtain linked OSLC resource for oslcname derived from the anywhere resource's describedby attribute
				MboSetRemote oslcresourceSet = MXServer.getMXServer().getMboSet("OSLCRESOURCE", anywhereResource.getUserInfo());
				SqlFormat sqf = new SqlFormat(anywhereResource.getUserInfo(), "oslcname=:1");
				sqf.setObject(1, "OSLCRESOURCE", "oslcname", oslcName);
				oslcresourceSet.setWhere(sqf.format());
				oslcresourceSet.setFlag(39L, true);

				try {
				// Here the integration object is reached through the OSLC resource's MAXINTOBJECT
				// relationship. If either set is empty, nothing is created.
				if (!oslcresourceSet.isEmpty()) {
					MboRemote oslcResource = oslcresourceSet.getMbo(0);
					MboSetRemote maxintobjectSet = oslcResource.getMboSet("MAXINTOBJECT");
					
					if(!maxintobjectSet.isEmpty()){
						String intobjectname = maxintobjectSet.getMbo(0).getString("intobjectname");
						String app = maxintobjectSet.getMbo(0).getString("authapp");
						MboSetRemote oclsQuerySet = MXServer.getMXServer().getMboSet("OSLCQUERY", anywhereResourceValue.getUserInfo());
						SqlFormat sqf2 = new SqlFormat(anywhereResourceValue.getUserInfo(), "clausename=:1");
						sqf2.setObject(1, "OSLCQUERY", "clausename", clauseName);
						try {
						oclsQuerySet.setWhere(sqf2.format());
						// A row is added only when no OSLCQUERY has this clause name, so repeated
						// validation creates no duplicate. Its usage is the URI generated from the
						// clause name, and its fields are set without access checks or validation.
						if(oclsQuerySet.isEmpty()) {
							String usage = OSLCQueryStrategy.generateURI(clauseName);
							OSLCQuery oslcQuery = (OSLCQuery) oclsQuerySet.add();
							oslcQuery.setValue("intobjectname", intobjectname, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
							oslcQuery.setValue("app", app, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
							oslcQuery.setValue("clausename", clauseName, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
							oslcQuery.setValue("usage", usage, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
							oclsQuerySet.save();
						}
						} finally {
							oclsQuerySet.close();
						}
						
					}
					
					
				}
				} finally {
					oslcresourceSet.close();
				}
			}
			
		}
		super.validate();
	}
	
	
	/**
	 * The QUERY relationship matches the value against clausename. Picking an entry from the list
	 * copies clausename into queryid and description into description.
	 */
	public FldAnywhereQueryId(MboValue mbv) {
		super(mbv);
		setRelationship("QUERY", "clausename = :queryid");
		String[] target = {"queryid", "description"};
		String[] source = {"clausename", "description"};
		setLookupKeyMapInOrder(target, source);
	}
	
	public void action() throws MXException, RemoteException {
		String type = getResourceType();
		// Only TRANSEC resources change REQUIRED on description. The flag is set while queryid has
		// a value and cleared when it is null.
		if(type.equalsIgnoreCase("TRANSEC")) {
			if(getMboValue("queryid").isNull()) {
				getMboValue("description").setFlag(REQUIRED, false);
			}
			else {
				getMboValue("description").setFlag(REQUIRED, true);
			}
		}
		
	}
	
	/**
	 * Applies the same TRANSEC rule as action when the value is loaded, so description's required
	 * flag matches an existing queryid.
	 */
	public void initValue() throws MXException, RemoteException {
		String type = getResourceType();
		if(type.equalsIgnoreCase("TRANSEC")) {
			if(getMboValue("queryid").isNull()) {
				getMboValue("description").setFlag(REQUIRED, false);
			}
			else {
				getMboValue("description").setFlag(REQUIRED, true);
			}
		}
	}
	
	/**
	 * Returns the type of the first related ANYWHERERESOURCE, or an empty string when none exists,
	 * which callers treat as not TRANSEC.
	 */
	public String getResourceType() throws MXException, RemoteException{
		
		MboRemote anywhereResourceValue = getMboValue().getMbo();
		MboSetRemote anywhereResource = anywhereResourceValue.getMboSet("ANYWHERERESOURCE");
		if (anywhereResource.getMbo(0)!=null) {
			return anywhereResource.getMbo(0).getString("type");
		}
		
		return "";
		
	}
	
	
	

}
