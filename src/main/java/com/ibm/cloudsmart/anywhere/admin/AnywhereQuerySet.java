/*
 * Turns the parameter row into a saved query. execute first runs validate, which rejects a clause
 * name already present in QUERY. It then inserts and commits a public QUERY row, inserts an
 * OSLCQUERY row with a usage URI generated from the name and the integration object found through
 * the owner's resource, and finally copies the name and description onto the owner. Values are
 * read from the row at index 0.
 */
package com.ibm.cloudsmart.anywhere.admin;

import com.ibm.tivoli.maximo.oslc.provider.app.strategy.OSLCQueryStrategy;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class AnywhereQuerySet extends NonPersistentMboSet implements NonPersistentMboSetRemote {

	public AnywhereQuerySet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}
	
	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new AnywhereQuery(ms);
	}
	
	@Override
	public void execute() throws MXException, RemoteException {
		validate();
		AnywhereQuery param = (AnywhereQuery)getMbo(0);
		String app = param.getString("app");
		String clause = param.getString("clause");
		// Lowercased here and in validate so the uniqueness check tests the exact name that gets
		// stored; "MyQuery" is checked and saved as "myquery".
		String clausename = param.getString("clausename").toLowerCase();
		String description = param.getString("description");
		
		MboSetRemote querySet = MXServer.getMXServer().getMboSet("QUERY",this.getMbo().getUserInfo());
		MboRemote query = querySet.add();
		query.setValue("app",app);
		query.setValue("clause",clause);
		query.setValue("clausename",clausename);
		query.setValue("description",description);
		query.setValue("ispublic",1);
		// The QUERY row is committed before the OSLCQUERY row is created, so it stays stored even
		// if the second insert fails.
		querySet.save();
		querySet.commit();
		querySet.close();

		MboSetRemote oslcQuerySet = MXServer.getMXServer().getMboSet("OSLCQUERY",this.getMbo().getUserInfo());
		MboRemote oslcQuery = oslcQuerySet.add();
		String usage = OSLCQueryStrategy.generateURI(clausename);
		String intobjectname = getIntObjectName(param);
		oslcQuery.setValue("app",app);
		oslcQuery.setValue("clausename",clausename,11L);
		oslcQuery.setValue("usage",usage);
		oslcQuery.setValue("intobjectname",intobjectname);
		oslcQuerySet.save();
		oslcQuerySet.close();

		// The owner's QUERYID takes the new clause name so it refers to the created query.
		param.getOwner().setValue("QUERYID",clausename);
		param.getOwner().setValue("DESCRIPTION",description);
	}
	
	/**
	 * Looks up QUERY rows with the same lowercased clausename and throws queryNotUnique if any
	 * exist; the lookup set is cleared and closed in finally either way, and super.validate runs
	 * only after the check passes.
	 */
	@Override
	public void validate() throws MXException, RemoteException {
		
		MboSetRemote querySet = null;
		
		try{
			MboRemote currentQuery = getMbo(0);
			querySet = getMbo().getMboSet("$QUERY","QUERY"); 
			SqlFormat sqf = new SqlFormat(currentQuery.getUserInfo(),"clausename=:1");
			String clausename = currentQuery.getString("clausename").toLowerCase();
			sqf.setObject(1,"QUERY",  "clausename", clausename);
			querySet.setWhere(sqf.format());
			querySet.setFlag(39L, true);

			if(!querySet.isEmpty()){
				throw new MXApplicationException("signature","queryNotUnique");
			}
		}
		finally {
			try {
				if (querySet!=null){
					querySet.clear();
					querySet.close();
				}
			} catch(Exception ex) {}
		}

		super.validate();
	}
	
	/**
	 * Repeats the describedby-to-OSLCRESOURCE lookup of AnywhereQuery.add and returns "" when
	 * there is no owner or resource, or describedby is empty.
	 */
	private String getIntObjectName(Mbo mbo) throws MXException, RemoteException
	{
		MboRemote owner = mbo.getOwner();
		String intobjectname = "";
		if (owner != null)
		{
			MboSetRemote anywhereResourceSet = owner.getMboSet("ANYWHERERESOURCE");
			if (anywhereResourceSet != null && anywhereResourceSet.count() >0)
			{
				MboRemote anywhereResource = anywhereResourceSet.getMbo(0);
				String describedBy = anywhereResource.getString("describedby");
				if (describedBy != null && describedBy.length()>0)
				{
					String oslcName = describedBy.substring(describedBy.indexOf('#')+1,describedBy.length());
					
					MboSetRemote oslcresourceSet = MXServer.getMXServer().getMboSet("OSLCRESOURCE", anywhereResource.getUserInfo());
					SqlFormat sqf = new SqlFormat(anywhereResource.getUserInfo(),"oslcname=:1");
					sqf.setObject(1,"OSLCRESOURCE",  "oslcname", oslcName);
					oslcresourceSet.setWhere(sqf.format());
					oslcresourceSet.setFlag(39L, true);
					intobjectname = oslcresourceSet.getMbo(0).getString("intobjectname");
					oslcresourceSet.close();
				}
			}			
		}
		return intobjectname;
	}
}
