package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * Utility class to return a Maximo query based on the specified saved query name.
 * 
 */
public class MaxSavedQueryProcessor {
	/**
	 * Logger set by setLogger; while null, getLogger falls back to the default OSLC logger.
	 */
	private static MXLogger oslcLogger = null;
	
	public static void setLogger(MXLogger logger){
		oslcLogger = logger;
	}
	
	/**
	 * Retrieves the clause of the saved query for a specific application and a specific query name
	 * @param appName
	 * @param clauseName
	 * @param userInfo
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static String getSavedQuery(String appName, String clauseName, UserInfo userInfo) throws MXException, RemoteException{
		MboSet mboSet = null;
		try{
			mboSet = (MboSet)MXServer.getMXServer().getMboSet("query", userInfo);
			// Only shared queries match; the app and clause name are bound by SqlFormat as
			// parameters, not concatenated into the text.
			String sql = "app = :1 and ispublic = :yes and clausename=:2";
			SqlFormat s = new SqlFormat(userInfo, sql);
			s.setObject(1,"query", "app", appName);
			s.setObject(2,"query","clausename", clauseName);
			mboSet.setWhere(s.format());
			// Only the first matching row is read, so other rows with the same clause name are
			// ignored.
			MboRemote query = mboSet.moveFirst();

			// No public query by that name raises oslc/invalidqueryname, with the app and clause
			// name as message parameters.
			if(query == null){
				String[] params = new String[]{appName,clauseName};
				throw new MXApplicationException( "oslc", "invalidqueryname", params);
			}
			return query.getString("clause");
		}finally{
			// A failure while closing is only logged at debug level, so it never replaces the
			// returned clause or an exception already thrown.
			try{
				if(mboSet != null){
					mboSet.close();
				}
			}catch(Exception e){
				getLogger().debug(e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Retrieves a list of saved queries for a specific application. Only shared queries are retrieved
	 * @param appName
	 * @param userInfo
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public static List<SavedQueryInfo> getAllPublicSavedQueries(String appName, UserInfo userInfo) throws MXException, RemoteException{
		//get the saved queries for the specified app. Queries marked as public are only returned.
		MboSet mboSet = null;
		// Empty list, not null, when the app has no public queries.
		List<SavedQueryInfo> sqList = null;
		try{
			mboSet = (MboSet)MXServer.getMXServer().getMboSet("query", userInfo);
			sqList = new ArrayList<SavedQueryInfo>();
			String sql = "app = :1 and ispublic = :yes";
			SqlFormat s = new SqlFormat(userInfo, sql);
			s.setObject(1,"query","app", appName);
			mboSet.setWhere(s.format());
			for(Mbo query =  (Mbo) mboSet.moveFirst(); query != null; query = (Mbo)mboSet.moveNext() ){
				boolean defaultQuery = false;
				// A non-empty THISUSERDEFAULT set marks this query as the current user's default.
				MboSetRemote defSet = query.getMboSet("THISUSERDEFAULT");
				//if there is any record returned then the current saved query
				//is the default query
				if(!defSet.isEmpty()){
					defaultQuery = true;
				}
				SavedQueryInfo aQuery = new SavedQueryInfo(
						query.getString("clausename"), 
						query.getString("description"), 
						defaultQuery
				);
				
				sqList.add(aQuery);
			}
		}finally{
			try{
				if(mboSet != null){
					mboSet.close();
				}
			}catch(Exception e){
				getLogger().debug(e.getMessage(), e);
			}
		}
		return sqList;
	}
	
	//use the default OSLC logger if no logger was set
	private static MXLogger getLogger(){
		return oslcLogger == null ? OslcUtils.getLogger() : oslcLogger;
	}
}
