/*
 * Caches, per domain, which condition numbers are attached to each domain value, split by object
 * name, reading the maxdomvalcond table. The structure is domain, then object name, then value id,
 * then condition numbers, where rows with no object name sit under the empty string and apply to
 * every object. reload loads every domain that has such rows over one connection, reload(domainId)
 * opens its own connection, and both delegate to reload(domainId, con), which groups the sorted
 * rows. getAllConditions, getAllValueIds and getAllConditionNumOfDomain read that structure, the
 * last one memoizing its union per domain and object. init must run before any other method.
 */
package psdi.common.condition;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import psdi.mbo.MaximoCache;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.FixedLoggers;

public class MaxDomValConditionCache implements MaximoCache, FixedLoggers
{
	/**
	 * domainId to object name ("" for all objects) to value id to condition numbers, with no
	 * duplicate number within one value.
	 */
	private HashMap<String, HashMap<String, HashMap<String, ArrayList<String>>>> domValConditions = null;
	
	/**
	 * Memo for getAllConditionNumOfDomain: domainId to object name to the union of condition
	 * numbers; emptied on reload so it never outlives the rows it was built from.
	 */
	private HashMap<String, HashMap<String, String[]>> allConditionsForDomain = null;

	public String getName() {
		return "MaxDomValConditionCache";
	}

	public void init() throws MXException
	{
		domValConditions = new HashMap<String, HashMap<String, HashMap<String, ArrayList<String>>>>();
		allConditionsForDomain = new HashMap<String, HashMap<String, String[]>>();
	}

	public void reload() throws MXException
	{
		domValConditions.clear();
		allConditionsForDomain.clear();

		PreparedStatement s = null;
		Connection con = null;
		
		ConnectionKey sKey = null;

		try
		{
			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
			if (con != null)
			{
				// Only domains that both exist in maxdomain and have condition rows are loaded,
				// each through the shared connection.
				s = con.prepareStatement("select domainid from maxdomain where domainid in (select domainid from maxdomvalcond)");
				ResultSet rs = s.executeQuery();
				while (rs.next())
				{
					String domainId = rs.getString(1);
					reload(domainId, con);
				}
			}
		}
		catch (SQLException e1)
		{
			Object[] params =
			{ (new Integer(e1.getErrorCode())).toString() };
			MAXIMOLOGGER.error(e1);
			throw new MXSystemException("system", "sql", params);
		}
		catch (RemoteException e2)
		{
			if (DDLOGGER.isErrorEnabled())
			{
				DDLOGGER.error(e2);
			}
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{
			try
			{
				if (s != null)
				{
					s.close();
				}
			}
			catch (SQLException ignored)
			{
			}

			try
			{
				if (con != null) {
					MXServer.getMXServer().getDBManager().freeConnection(sKey);
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	public void reload(String domainId) throws MXException
	{
		Connection con = null;
		
		ConnectionKey sKey = null;

		try
		{
			sKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
			con = MXServer.getMXServer().getDBManager().getConnection(sKey);
			if (con != null) {
				reload(domainId, con);
			}
		}
		catch (RemoteException e2)
		{
			if (DDLOGGER.isErrorEnabled())
			{
				DDLOGGER.error(e2);
			}
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{


			try
			{
				if (con != null) {
					MXServer.getMXServer().getDBManager().freeConnection(sKey);
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	public void reload(String domainId, Connection con) throws MXException
	{
		// Removing both entries first also drops this domain's memoized unions, so
		// getAllConditionNumOfDomain recomputes them from the new rows.
		domValConditions.remove(domainId);
		allConditionsForDomain.remove(domainId);

		PreparedStatement s = null;
		try
		{
			// Sorting by objectname then valueid puts rows sharing both in one run, which the
			// grouping loop relies on to close a group whenever either key changes.
			SqlFormat sql = new SqlFormat("select valueid, objectname, conditionnum from maxdomvalcond where domainid = :1 order by objectname, valueid");
			// domainId is bound as a value of the MAXDOMAIN.DOMAINID attribute, so SqlFormat
			// formats it by that attribute's type.
			sql.setObject(1, "MAXDOMAIN", "DOMAINID", domainId);
			s = con.prepareStatement(sql.format());
			ResultSet rs = s.executeQuery();
			
			String lastValueId = null;
			String lastObjName = null;
			
			HashMap<String, HashMap<String, ArrayList<String>>> perDomain = domValConditions.get(domainId);
			if(perDomain != null) {
				perDomain.clear();
			}else{
				perDomain = new HashMap<String, HashMap<String, ArrayList<String>>>();
			}
			
			HashMap<String, ArrayList<String>> perObject = new HashMap<String, ArrayList<String>>();
			
			HashSet<String> perValue = new HashSet<String>();
			while (rs.next())
			{
				String valueId = rs.getString(1);
				String objectName = rs.getString(2);
				//set object name to empty string so that it is consistent with the HashMap entry set earlier
				if(objectName == null) {
					objectName = "";
				}
				String conditionNum = rs.getString(3);
				
				// The first row seeds both trackers so the comparisons below start from its own
				// keys.
				if(lastObjName == null){
					lastObjName = objectName;
				}
				
				if(lastValueId == null){
					lastValueId = valueId;
				}
				
				// Example with rows (V1, null, C1), (V1, null, C2), (V2, ASSET, C3): the first two
				// fill the set {C1, C2}; the third changes object, so V1 with [C1, C2] is stored
				// under "" and new containers start for ASSET with V2.
				if(!lastObjName.equals(objectName)) {
					perObject.put(lastValueId, new ArrayList<String>(perValue));
					//put the filled map into the domain map
					perDomain.put(lastObjName, perObject);
					//create a new map for a new objectname
					perObject = new HashMap<String, ArrayList<String>>();
					//create a new set of value ids
					perValue = new HashSet<String>();
					
					lastObjName = objectName;
					lastValueId = valueId;
				}else if(!lastValueId.equals(valueId)){
					perObject.put(lastValueId, new ArrayList<String>(perValue));
					//put the filled value set into the already existing object hashmap
					//do not create a new object hashmap as we haven't seen a new object name
					perValue = new HashSet<String>();
					
					lastValueId = valueId;
				}
				
				// The HashSet drops a condition repeated for the same value; the list built from
				// it keeps no particular order.
				perValue.add(conditionNum);

			}
			
			//this is to make sure the last value set and object hashmap are added
			perObject.put(lastValueId, new ArrayList<String>(perValue));
			perDomain.put(lastObjName, perObject);
			
			// The domain entry appears only after all rows are grouped, so an SQL failure leaves
			// the domain absent rather than half-filled.
			domValConditions.put(domainId, perDomain);
		}
		catch (SQLException e1)
		{
			Object[] params =
			{ (new Integer(e1.getErrorCode())).toString() };
			MAXIMOLOGGER.error(e1);
			throw new MXSystemException("system", "sql", params);
		}
		catch (RemoteException e2)
		{
			if (DDLOGGER.isErrorEnabled())
			{
				DDLOGGER.error(e2);
			}
			throw new MXApplicationException("system", "remoteexception");
		}
		finally
		{
			try
			{
				if (s != null)
				{
					s.close();
				}
			}
			catch (SQLException ignored)
			{
			}
		}

	}
	
	/**
	 * Unions the condition numbers of every value id that has one, drawing from both the
	 * all-objects bucket and objectName's bucket through getAllValueIds and getAllConditions, and
	 * memoizes the result per domain and object.
	 */
	public String[] getAllConditionNumOfDomain(String domainId, String objectName) {
		if(!allConditionsForDomain.containsKey(domainId)) {
			allConditionsForDomain.put(domainId, new HashMap<String, String[]>());
		}
		
		if(!allConditionsForDomain.get(domainId).containsKey(objectName)) {
			HashMap<String,String[]> allConditionsForDomainAndObject = new HashMap<String, String[]>();
			
			String[] allValueIdsHaveCondition = getAllValueIds(domainId, objectName);
			HashSet<String> condIds = new HashSet<String>();
			for(int i = 0; i < allValueIdsHaveCondition.length; i++) {
				ArrayList<String>[] conditions = getAllConditions(domainId, allValueIdsHaveCondition[i], objectName);
				if(conditions != null)  {
					// getAllConditions returns exactly two lists: index 0 for all objects, index 1
					// for this object.
					for(int j = 0; j < 2; j++){
						if(conditions[j] != null) {
							Iterator it = conditions[j].iterator();
							while(it.hasNext())  {
								String num = (String)it.next();
								// condIds keeps a single copy of a number that several values or
								// both buckets share.
								if(condIds.contains(num)) {
									continue;
								} else {
									condIds.add(num);
								}
							}
						}
					}
				}
			}
			
			allConditionsForDomainAndObject.put(objectName, condIds.toArray(new String[condIds.size()]));
			allConditionsForDomain.put(domainId, allConditionsForDomainAndObject);
		}
		
		return allConditionsForDomain.get(domainId).get(objectName);
	}
	
	/**
	 * Returns null when the domain has no cached rows; otherwise two non-null lists, the first
	 * from the "" bucket and the second from objectName's bucket, so an objectName of "" reads the
	 * same bucket twice.
	 */
	public ArrayList<String>[] getAllConditions(String domainId, String valueId, String objectName)
	{
		ArrayList<String>[] list = null;
		if (domValConditions.containsKey(domainId))
		{
			HashMap<String, HashMap<String, ArrayList<String>>> perDomain = domValConditions.get(domainId);
			
			ArrayList<String> condAllObj = new ArrayList<String>(); //for all objects
			ArrayList<String> condThisObj = new ArrayList<String>(); //for this object
			
			if(perDomain.containsKey("")) {
				HashMap<String, ArrayList<String>> perObject = perDomain.get("");
				if(perObject.containsKey(valueId)) {
					condAllObj.addAll(perObject.get(valueId));
				}
			}
			
			if(perDomain.containsKey(objectName)) {
				HashMap<String, ArrayList<String>> perObject = perDomain.get(objectName);
				if(perObject.containsKey(valueId)) {
					condThisObj.addAll(perObject.get(valueId));
				}
			}
			
			list = new ArrayList[2];
			list[0] = condAllObj;
			list[1] = condThisObj;
		}
		return list;
	}
	
	/**
	 * Combines the value ids of the all-objects bucket and of objectName's bucket; a value present
	 * in both appears twice, and an unknown domain gives an empty array.
	 */
	public String[] getAllValueIds(String domainId, String objectName) {
		ArrayList<String> valueIDs = new ArrayList<String>();
		
		HashMap<String, HashMap<String, ArrayList<String>>> perDomain = domValConditions.get(domainId);
		if(perDomain == null) {
			return new String[0];
		}
		
		if(perDomain.containsKey("")) {
			valueIDs.addAll(perDomain.get("").keySet());
		}
		if(perDomain.containsKey(objectName)) {
			valueIDs.addAll(perDomain.get(objectName).keySet());
		}
		
		return valueIDs.toArray(new String[1]);
	}
}
