/*
 * Answers which group restrictions and group-free restrictions apply to a set's user, for a given
 * level, object set and optional attribute. reload reads every restriction row and stores a
 * DataRestriction pointer in rowRestriction or attrRestriction under a composed key. It also
 * records the object name, or the object|attribute pair, in the affected sets that get checks
 * first so it can return null early. get gathers the matches into a RestrictionBundle and memoizes
 * it in the fastAccess LRU cache, which reload empties entirely and clearFromFastAccess empties
 * for one user. init must run first, since it creates fastAccess.
 */
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.LRUCache;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

public class DataRestrictionCache implements MaximoCache ,FixedLoggers 
{
    /**
     * Used when the size property is missing, unparsable or not positive.
     */
    static int DEFAULTLRUSIZE = 1000;
    static String DATARESTRICTIONFASTACCESSCACHESIZE = "mxe.userrestrictionlrucachesize";
    
    /**
     * Object names that have row restrictions, and obj|attr pairs that have attribute
     * restrictions. get returns null at once when the requested name or pair is absent.
     */
    HashSet<String> affectedObjectNames= new HashSet<String>();
    HashSet<String> affectedAttrs = new HashSet<String>();
    HashMap<String,DataRestriction> rowRestriction = new HashMap<String,DataRestriction> ();
    HashMap<String,DataRestriction> attrRestriction = new HashMap<String,DataRestriction>();
    /**
     * Memoized bundles keyed by level, user, app, object and attribute joined without separators.
     * For example, level 1, user USER1, app WO, object WORKORDER and no attribute give
     * 1USER1WOWORKORDERnull.
     */
    public LRUCache<String,RestrictionBundle> fastAccess = null;
    private Object lockObject = new Object();
    private HashMap<String, HashSet<String>> fastAccessKeysByUser= new HashMap<String, HashSet<String>>();
    
    public RestrictionBundle get(int level, MboSetRemote msr)	throws MXException, RemoteException 
    {
    	return  get(level,msr,null);
    }
    
    public RestrictionBundle get(int level, MboSetRemote msr,String attrName)
    throws MXException, RemoteException {
    	synchronized (lockObject)
    	{
    		String obj = msr.getName();
    		if (attrName==null)
    		{
    			if (!affectedObjectNames.contains(obj))
    				return null;
    		} else if (!affectedAttrs.contains(obj+"|"+attrName))
    			return null;
    		// profileCheckApp keeps the real app, null included, for the profile check. A missing
    		// or empty app becomes the literal text null, which is used in the fast-access key and
    		// in the app-specific lookups.
    		String parentApp = msr.getParentApp();
    		String profileCheckApp = null;
    		if (parentApp!=null)
    			profileCheckApp = parentApp;
    		if (parentApp==null || parentApp.equals(""))
    			parentApp = "null"; 
    		if( isInFastAccess(level,msr.getUserName(), parentApp, msr.getName(),attrName)) 
    			return getFromFastAccess(level,msr.getUserName(), parentApp, msr.getName(),attrName);
    		else
    		{
    			RestrictionBundle rb = new RestrictionBundle();
     			// Each of the user's groups is checked. A group for which the profile turns data
     			// restriction off adds no entry, while a group with no matching restriction still
     			// gets an empty entry through markGrpNoRestriction.
     			HashSet grps = msr.getProfile().getGroupNames();
     			Iterator it = grps.iterator();
     			String grp = null;
     			DataRestriction withApp=null;
     			DataRestriction withOutApp=null;
     			while (it.hasNext())
     			{
     				grp = (String)it.next();
     				if (msr.getProfile().useDataRestriction(grp,profileCheckApp,null)==false)
    					continue;
    				if (attrName==null)
    				{
    					// Each group is looked up under two keys: one with the current app, and
    					// one with an empty app for restrictions that apply in every app.
    					withApp =rowRestriction.get(composeKey(level,grp,parentApp,obj));
    					withOutApp = rowRestriction.get(composeKey(level,grp,"",obj));
    				}
    				else
    				{
    					withApp =attrRestriction.get(composeKey(level,grp,parentApp,obj,attrName));
    					withOutApp = attrRestriction.get(composeKey(level,grp,"",obj,attrName));
    				}
     				if (withOutApp!=null || withApp!=null)
     					rb.addGrpRestriction(grp,withOutApp,withApp);
     				else
     					rb.markGrpNoRestriction(grp);
     					
     			}
     			if (attrName==null)
     			{
     				withApp =rowRestriction.get(composeKey(level,"",parentApp,obj));
     				withOutApp = rowRestriction.get(composeKey(level,"","",obj));
     			}
     			else
     			{
     				withApp =attrRestriction.get(composeKey(level,"",parentApp,obj,attrName));
     				withOutApp = attrRestriction.get(composeKey(level,"","",obj,attrName));
     			}
     			rb.setGenericRestriction(withOutApp,withApp);
     			// An empty bundle becomes null, and that null is still stored in fastAccess under
     			// the same key.
     			if (rb.isEmpty())
     				rb = null;
     			addToFastAccess(level, msr.getUserName(), parentApp,msr.getName(),attrName,rb);
     			return rb;
    		}
    	}
    	}
    
    private synchronized void addToFastAccess( int level, String userName, String app, String obj,String attr,  RestrictionBundle rb)
    {
    	// Besides the LRU entry, the key is added to the user's set so that clearFromFastAccess
    	// can later find it.
    	String key = level+userName+app+obj+attr;
    	fastAccess.put(key,rb);
    	HashSet<String> set = fastAccessKeysByUser.get(userName);
    	if (set==null)
    		set = new HashSet<String>();
    	set.add(key);
    	fastAccessKeysByUser.put(userName, set);
    }

    private RestrictionBundle getFromFastAccess( int level, String userName, String app, String obj,String attr)
    {
    	return fastAccess.get(level+userName+app+obj+attr);
    }
    
    private boolean isInFastAccess( int level, String userName, String app, String obj,String attr)
    {
    	return fastAccess.containsKey(level+userName+app+obj+attr);
    }
    
    private synchronized void clearFastAcces()
    {
    	fastAccess.clear();
    	fastAccessKeysByUser= new HashMap<String, HashSet<String>>();
    }
    
    public synchronized void clearFromFastAccess(String userName)
    {
    	if (fastAccessKeysByUser.containsKey(userName))
    	{
    		HashSet set = fastAccessKeysByUser.get(userName);
    		Iterator i = set.iterator();
    		while (i.hasNext())
    			fastAccess.remove(i.next());
    		fastAccessKeysByUser.remove(userName);
    	}
    }

	public String getName(){
		return "DataRestriction";
	}
	
	public void init() throws MXException{
		affectedAttrs= new HashSet<String>();
	    affectedObjectNames= new HashSet<String>();
	    rowRestriction = new HashMap<String,DataRestriction> ();
	   	attrRestriction= new HashMap<String,DataRestriction> ();
	   	String lruSizeStr = null;
	   	int lruSize = 0;
	   	try 
	   	{
	   		lruSizeStr = MXServer.getMXServer().getProperty(DATARESTRICTIONFASTACCESSCACHESIZE);
	   		// A missing or non-numeric property throws here. The exception is logged as a warning
	   		// and lruSize stays at 0, so the default size is used.
	   		lruSize = new Integer(lruSizeStr);
	   	}
	   	catch (Exception e) 
		{
	   			MAXIMOLOGGER.warn(e);
	   	}
	   	if (lruSize<=0)
	   		lruSize=DEFAULTLRUSIZE;
	   	fastAccess = new LRUCache<String,RestrictionBundle>(100, lruSize) ;
	}
	
	String composeKey(int level,String grp, String app,String mbo,String attr){
		// Joins level, group, app, object and attribute with |, using empty text for nulls. For
		// example, level 2, group G1, app WO, object WORKORDER and attribute STATUS give
		// 2|G1|WO|WORKORDER|STATUS.
		return (new DataRestrictionCacheKey(level,app,grp,mbo,attr)).getKeyStr();
	}
	
	String composeKey(int level, String grp, String app,String mbo){
		// reload and get both build row keys through this form with the same argument order, so
		// stored and looked-up row keys match. The attribute part stays empty.
		return composeKey(level,app,grp,mbo,null);
	}
	
	public void reload() throws MXException{
		synchronized (lockObject)
		{
			// The memoized bundles are dropped first, because they were built from the tables
			// about to be rebuilt.
			clearFastAcces();
	    	int tenantId;
	        String sql;
	        PreparedStatement s;
	        ResultSet rs;
	        Connection con;
	        ConnectionKey sKey;
			synchronized (lockObject)
			{    	
		    	affectedAttrs.clear();
		    	affectedObjectNames.clear();
		    	rowRestriction.clear();
		    	attrRestriction.clear();
	    	    tenantId = 0;
		        sql = null;
		        s = null;
		        rs = null;
		        con = null;
		        sKey = null;
			}
		    		   try{
		    		   sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
		    		   con = MXServer.getMXServer().getDBManager().getConnection(sKey);
		    		   if (con !=null){
		    			   // In multi-tenant mode the query adds the tenant id as a tenth column;
		    			   // otherwise tenantId stays 0. Both queries use two synonym-domain joins
		    			   // to translate the stored restriction and type values into the internal
		    			   // level and type strings.
		    			   if (MXServer.isMTEnabled()){
		    				   sql = "select d.groupname, d.app, d.objectname, d.attributename, d.reevaluate, r.maxvalue, t.maxvalue, d.conditionnum, d.securityrestrictid, d.tenantid from securityrestrict d, synonymdomain r, synonymdomain t where r.domainid='RESTRICTLEVEL' and d.restriction=r.value and t.domainid='RESTRICTTYPE' and d.type=t.value";
		    			   } else {
		    				   sql = "select d.groupname, d.app, d.objectname, d.attributename, d.reevaluate, r.maxvalue, t.maxvalue, d.conditionnum, d.securityrestrictid from securityrestrict d, synonymdomain r, synonymdomain t where r.domainid='RESTRICTLEVEL' and d.restriction=r.value and t.domainid='RESTRICTTYPE' and d.type=t.value";
		    			   }
		    			   s =  con.prepareStatement(sql); 
		    			   rs = s.executeQuery();
		    			   while(rs.next()){
		    				   String grp = rs.getString(1);
		    				   // Group names are only trimmed. App, object, attribute, level and
		    				   // type are trimmed and upper-cased, which matches the upper-case
		    				   // level and type names that DataRestrictionBase compares against.
		    				   grp = grp==null?null:grp.trim();
		    				   String app = rs.getString(2);
		    				   app = app==null?null:app.trim().toUpperCase();
		    				   String obj = rs.getString(3).trim().toUpperCase();
		    				   String attr = rs.getString(4);
		    				   attr = attr==null?null:attr.trim().toUpperCase();
		    				   boolean reEval = rs.getBoolean(5);
		    				   String level = rs.getString(6).trim().toUpperCase();
		    				   String type = rs.getString(7).trim().toUpperCase(); 
		    				   String condition=rs.getString(8);
		    				   long uniqueId=rs.getLong(9);
		    				   if (MXServer.isMTEnabled()){
		    					   tenantId=rs.getInt(10);
		    				   }
		    				   // The base object goes into the shared repository. The map holds
		    				   // only a pointer carrying the same unique id, which resolves to the
		    				   // base object through the repository.
		    				   DataRestrictionBase dr = new DataRestrictionBase(rs.getString(9), type,level,condition,reEval,tenantId,uniqueId); 
		    				   dr.addToRepository();
		    				   DataRestriction wrapperDr = new DataRestriction(uniqueId);
		    				   synchronized (lockObject)
		    				   {
		    					   if ( dr.type == DataRestriction.ROW){
		    						   rowRestriction.put(composeKey(dr.level,grp,app,obj),wrapperDr);
		    						   if(!affectedObjectNames.contains(obj)){
		    							   affectedObjectNames.add(obj);
		    						   }
		    					   }
		    					   else
		    					   {
		    						   attrRestriction.put(composeKey(dr.level,grp,app,obj,attr),wrapperDr);
		    						   affectedAttrs.add(obj+"|"+attr);
		    					   }
		    				   }
		    			   }
		    		   }	    		   			   
		    	   
		    	}catch (SQLException e1) {
		    			Object [] params = {Integer.toString(e1.getErrorCode())};
		    			MAXIMOLOGGER.error(e1);
		    			throw new MXSystemException("system","sql",params);
		    	} catch(RemoteException e2){
		    		if (DDLOGGER.isErrorEnabled())
		    	        DDLOGGER.error(e2);
		            throw new MXApplicationException("system", "remoteexception");
				}finally { 
			         // Each close is tried separately and its failure ignored, so the connection
			         // is freed even when closing the result set or statement fails.
			         try { if (rs!=null) rs.close(); } catch (SQLException ex) {};
			         try { if (s!=null) s.close(); } catch (SQLException ex) {};
			         try { if (con!=null) MXServer.getMXServer().getDBManager().freeConnection(sKey); } catch (Exception ex) {};
			    }    	     
		}
	}
	
	public void reload(String key) throws MXException{
		reload();
	}
	
	static class DataRestrictionCacheKey 
	{
		String app = null;
		String grp = null;
		String obj = null;
		String attr = null;
		int level;
	
		DataRestrictionCacheKey (int lev,String appName, String grpName, String objName, String attrName)
		{
			app=appName;
			grp=grpName;
			obj=objName;
			attr=attrName;
			level=lev;
		}
		
		String getKeyStr()
		{
			StringBuffer sb= new StringBuffer(Integer.toString(level));
			sb.append("|");
			sb.append(grp==null?"":grp);
			sb.append("|");
			sb.append(app==null?"":app);
			sb.append("|");
			sb.append(obj==null?"":obj);
			sb.append("|");
			sb.append(attr==null?"":attr);
			return sb.toString();
		}
		
		DataRestrictionCacheKey(String keyValue) throws MXException
		{
			// StringTokenizer skips empty tokens. A key with an empty part, such as
			// 1||WO|WORKORDER| with no group or attribute, therefore yields only three tokens and
			// fails as WrongDataRestrictionKey.
			StringTokenizer stk = new StringTokenizer(keyValue,"|");
			try {
				level = Integer.valueOf(stk.nextToken());
				grp = stk.nextToken();
				app = stk.nextToken();
				obj = stk.nextToken();
				attr = stk.nextToken();
			} catch (Exception e) {
				throw new MXSystemException("system","WrongDataRestrictionKey", new Object [] {keyValue});
			}
		}
		
		String getObj()
		{
			return obj;
		}
		
		String getObjAttr()
		{
			return obj+"|"+attr;
		}
	}
	
	/**
	 * Result of get. It holds a group-free pair (one restriction without the app and one with the
	 * current app), plus per-group entries of the form {group, restriction without app,
	 * restriction with app}.
	 */
	public static class RestrictionBundle
	{
		private DataRestriction appIsNull= null;
		private DataRestriction appNotNull = null;
		private ArrayList<Object []> perGrpRestrictions = null;
		
		public boolean isEmpty() {
			// A group entry with both restrictions null still makes the bundle non-empty. So a
			// user whose restricting group has no match gets a bundle rather than null.
			if ((appIsNull==null) && (appNotNull==null) && ((perGrpRestrictions==null) || (perGrpRestrictions.isEmpty())))
				return true;
			return false;
		}
		
		public DataRestriction getNoGrpNoAppRestriction() {
			return appIsNull;
		}
		public DataRestriction getNoGrpWithAppRestriction() {
			return appNotNull;
		}
		public ArrayList<Object[]> getPerGrpRestrictions() {
			if (perGrpRestrictions==null)
				perGrpRestrictions= new ArrayList<Object[]>();
			return perGrpRestrictions;
		}
		
		public void addGrpRestriction(String grp, DataRestriction withOutApp,DataRestriction withApp) {
			if (perGrpRestrictions==null)
				perGrpRestrictions= new ArrayList<Object []>();
			if (withOutApp!=null)
			{
				// A restriction without an app is dropped when an earlier group already listed one
				// with the same condition number, ignoring case. One with a null condition number
				// is never dropped this way.
				Iterator iter = perGrpRestrictions.iterator();
				while (iter.hasNext())
				{
					Object [] res = (Object[]) iter.next();
					if ((((DataRestriction)res[1])!=null) && (((DataRestriction)res[1]).getConditionNum()!=null) && ((((DataRestriction)res[1]).getConditionNum()).equalsIgnoreCase(withOutApp.getConditionNum())))
					{
						withOutApp=null;
						break;
					}
				}
			}
			// If both restrictions end up null, the group adds no entry, unlike
			// markGrpNoRestriction, which always adds one.
			if (withOutApp!=null || withApp!=null)
			{
				Object [] entry = new Object [3];
				entry[0]= grp;
				entry[1] =withOutApp;
				entry[2]= withApp;
				perGrpRestrictions.add(entry);
			}
		}
		
		public void setGenericRestriction(DataRestriction withOutApp,DataRestriction withApp) {
			// Replaces any earlier pair; get calls this once, after the group loop.
			appIsNull= withOutApp;
			appNotNull = withApp;
		}
		
		public void markGrpNoRestriction(String grp) {
			if (perGrpRestrictions==null)
				perGrpRestrictions= new ArrayList<Object []>();
			Object [] entry = new Object [3];
			entry[0]= grp;
			entry[1] =null;
			entry[2]= null;
			perGrpRestrictions.add(entry);
		}
	}
}
