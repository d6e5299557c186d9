package com.ibm.tivoli.maximo.skd.objservice;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.service.SKDDD;
import com.ibm.tivoli.maximo.skd.service.SKDPropertyInfo;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * 
 * Description		: Concrete implementation that provides work order object type specific 
 * 						features for interfacing between the work order MboSet's & the
 * 						schedulers parallel data structures
 * 
 */

public class WOActivityDataManager extends AbstractActivityDataManager
{
	/**
     * 
     * Helper method to populate the scheduler's object activity details from the respective object entity tables
     * using the DB driven attribute mappings.
     * The project mbo must be set before this method is called.
      * @exception SchedulerException. 
     */
	@Override
	public void populateActivityPropertyDetails()  throws SchedulerException
    {
        final UserInfo userInfo 			= getUserInfo();
		DBManager dbManager 				= null;
        Connection connection 				= null;
        final String objectName				= getObjectName();
        final MXLogger sqlLogger 			= getSqlLogger();
		Statement stmt 						= null;
		
        try
        {
			// The project's unique id, as a decimal string, is written straight into every update
			// below. It is read before anything else, so a missing project mbo fails here and is
			// reported as failedtopopulateactprops.
			final String projectId							= new Long(getProjectMbo().getUniqueIDValue()).toString();
			final MXServer mxServer							= MXServer.getMXServer();
	        final MaximoDD dd 								= mxServer.getMaximoDD();
			final SKDDD skdDD								= SKDDD.getSKDDD();
			final int dbType								= mxServer.getDBPlatform();
            dbManager 										= mxServer.getDBManager();
            connection 										= dbManager.getConnection(userInfo.getConnectionKey());
            
            // One update is issued for each object name that is the same as this object type, each
            // with its own attribute mapping.
            final Set<String> sameAsObjectNameSet			= skdDD.getAllSameAsObjectNames("SKDACTIVITY", objectName);
            final Iterator<String> sameAsObjectNameIterator	= sameAsObjectNameSet.iterator(); 
            
            while (sameAsObjectNameIterator.hasNext())
            {
	            final String sameAsObjectName					= sameAsObjectNameIterator.next();
	            final MboSetInfo msInfo 						= dd.getMboSetInfo(sameAsObjectName);         
	            final String sameAsEntityName 					= msInfo.getEntityName();
	
	            final HashMap<String, SKDPropertyInfo> actPropInfoMap			= skdDD.getPropertyInfoMap("SKDACTIVITY", sameAsObjectName);
	            final MboSetInfo activitySetInfo 				= dd.getMboSetInfo("SKDACTIVITY");
	            
	            final StringBuffer skdAttrBuf					= new StringBuffer();
	            final StringBuffer attrBuf						= new StringBuffer();
	            // Counts only the mappings that were appended, so separators fall between entries.
	            // If there are three mappings and the second has no SKDACTIVITY attribute, the
	            // result is "a, c", with no stray comma.
	            int i											= 0; 
	            for (final Iterator keyIterator=actPropInfoMap.keySet().iterator(); keyIterator.hasNext();)
	            {
					final String propertyName 									= (String)keyIterator.next();
					final String skdAttrName 										= actPropInfoMap.get(propertyName).getSKDAttrName();
					final String attrName 										= actPropInfoMap.get(propertyName).getAttrName();
					
					if (skdAttrName != null)
					{
						final MboValueInfo attrInfo 							= activitySetInfo.getAttribute(skdAttrName);
						if (attrInfo == null)
						{
							// mapped attribute is not defined on SKDACTIVITY
							continue;
						}
	
						// 2 is the SQL Server platform, which uses the update ... from syntax
						if (dbType == 2)
						{
							// In this form only attrBuf is used, holding pairs such as
							// "skdactivity.x = entitytable.y". skdAttrBuf stays empty.
							if (i > 0)
							{
								attrBuf.append(", ");
							}
							attrBuf.append("skdactivity.");
							attrBuf.append(skdAttrName.toLowerCase());
							attrBuf.append(" = ");
							attrBuf.append(sameAsEntityName.toLowerCase());
							attrBuf.append("."); 
							attrBuf.append(attrName.toLowerCase());
						}
						else
						{
							// Both lists grow together so that the column list and the select list
							// pair up by position in "set (cols) = (select cols)". Their counts
							// and order must stay equal.
							if (i > 0)
							{
								skdAttrBuf.append(", ");
								attrBuf.append(", ");
							}
							skdAttrBuf.append(skdAttrName.toLowerCase());
							attrBuf.append(attrName.toLowerCase());
						}
						i++;
					}
				}
	
				// An empty list would produce "set ( ) = (select ...)" or "set from", so this
				// object is skipped with no statement and no commit.
				if (attrBuf.length() == 0)
				{
					// nothing mapped for this object
					continue;
				}
				
				final StringBuffer queryBufUpdate = new StringBuffer();
				if (dbType == 2)
				{
					queryBufUpdate.append("update skdactivity set  ");
					queryBufUpdate.append(attrBuf.toString());
					queryBufUpdate.append("  from ");
					// Lowercased to match the table qualifiers already written into attrBuf.
					queryBufUpdate.append(sameAsEntityName.toLowerCase());
					queryBufUpdate.append(" where ");
					queryBufUpdate.append(sameAsEntityName.toLowerCase());
					queryBufUpdate.append(".workorderid = objectid and skdprojectid = ");
					queryBufUpdate.append(projectId);
					queryBufUpdate.append(" and refobjname = '");
					queryBufUpdate.append(sameAsObjectName);
					queryBufUpdate.append("'");
				}
				else
				{
					queryBufUpdate.append("update skdactivity set ( ");
					queryBufUpdate.append(skdAttrBuf.toString());
					// Standard SQL sets the listed columns from a row subquery. The subquery must
					// return at most one row for each activity row being updated.
					queryBufUpdate.append(" ) = (select ");
					queryBufUpdate.append(attrBuf.toString());
					queryBufUpdate.append("  from ");
					queryBufUpdate.append(sameAsEntityName);
					queryBufUpdate.append(" where workorderid = objectid and skdprojectid = ");
					queryBufUpdate.append(projectId);
					queryBufUpdate.append(" and refobjname = '"); // not only must the rowtypes be the same but they must be from the same table
					queryBufUpdate.append(sameAsObjectName);
					queryBufUpdate.append("'");
					queryBufUpdate.append(" )");
					queryBufUpdate.append(" where skdprojectid = ");
					queryBufUpdate.append(projectId);
					queryBufUpdate.append(" and refobjname = '"); // not only must the rowtypes be the same but they must be from the same table
					queryBufUpdate.append(sameAsObjectName);
					queryBufUpdate.append("'");
				}
				
				stmt = connection.createStatement();
				
				if (sqlLogger.isInfoEnabled()) 
				{
					sqlLogger.info(queryBufUpdate.toString());
				} 
				
			    final long startTime 							= System.currentTimeMillis();
				// The row count is used only for the info log.
				final int noOfRecordsUpdated 					= stmt.executeUpdate(queryBufUpdate.toString());
		  		final long endTime 							= System.currentTimeMillis();
		        final long timeTaken							= endTime - startTime;
			
				if (sqlLogger.isInfoEnabled()) 
				{
					final Object[] params = { userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
					SKDAppService.logDebugStatementForInfo(sqlLogger, "actpropupdate", params);
				}
	
				// Called whether or not info logging is on; the time threshold is left to
				// SKDAppService.
				SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdate.toString());

				// Nulled after closing so the finally block does not close it a second time.
				stmt.close();
				stmt = null;
				// Each same-as object's update is committed on its own. If a later object fails,
				// the rollback below only undoes the uncommitted statement, and earlier objects
				// keep their changes.
				connection.commit();
			}
			/* Group assignment projects also copy the mapped attributes of the "ASSIGNMENT" object
			 */            			
			final String useWith							= getProjectMbo().getString("USEWITH");
			// Only GRPASSIGN projects copy assignment attributes. A null or any other value skips
			// this step.
			if (useWith != null)
			{
				if (useWith.equals("GRPASSIGN"))
				{
					final HashMap<String, SKDPropertyInfo> actPropInfoMap			= skdDD.getPropertyInfoMap("SKDACTIVITY", "ASSIGNMENT");
		            final MboSetInfo activitySetInfo 				= dd.getMboSetInfo("SKDACTIVITY");
		            
		            final StringBuffer skdAttrBuf					= new StringBuffer();
		            final StringBuffer attrBuf						= new StringBuffer();
		            int i											= 0; 
		            for (final Iterator keyIterator=actPropInfoMap.keySet().iterator(); keyIterator.hasNext();)
		            {
						final String propertyName 									= (String)keyIterator.next();
						final String skdAttrName 										= actPropInfoMap.get(propertyName).getSKDAttrName();
						final String attrName 										= actPropInfoMap.get(propertyName).getAttrName();
						
						if (skdAttrName != null)
						{
							final MboValueInfo attrInfo 							= activitySetInfo.getAttribute(skdAttrName);
							if (attrInfo == null)
							{
								// mapped attribute is not defined on SKDACTIVITY
								continue;
							}
		
							if (dbType == 2)
							{
								if (i > 0)
								{
									attrBuf.append(", ");
								}
								attrBuf.append("skdactivity.");
								attrBuf.append(skdAttrName.toLowerCase());
								attrBuf.append(" = ");
								attrBuf.append("assignment");
								attrBuf.append("."); 
								attrBuf.append(attrName.toLowerCase());
							}
							else
							{
								if (i > 0)
								{
									skdAttrBuf.append(", ");
									attrBuf.append(", ");
								}
								skdAttrBuf.append(skdAttrName.toLowerCase());
								attrBuf.append(attrName.toLowerCase());
							}
							i++;
						}
					}
					
					final StringBuffer queryBufUpdate = new StringBuffer();
					if (dbType == 2)
					{
						queryBufUpdate.append("update skdactivity set  ");
						queryBufUpdate.append(attrBuf.toString());
						queryBufUpdate.append("  from ");
						// The assignment table name is fixed here. Rows are joined on assignmentid
						// and filtered by objectname, not refobjname.
						queryBufUpdate.append(" assignment where ");
						queryBufUpdate.append("assignment");
						queryBufUpdate.append(".assignmentid = objectid and skdprojectid = ");
						queryBufUpdate.append(projectId);
						queryBufUpdate.append(" and objectname = 'ASSIGNMENT'");
					}
					else
					{
						queryBufUpdate.append("update skdactivity set ( ");
						queryBufUpdate.append(skdAttrBuf.toString());
						queryBufUpdate.append(" ) = (select ");
						queryBufUpdate.append(attrBuf.toString());
						queryBufUpdate.append("  from ");
						queryBufUpdate.append(" assignment ");
						queryBufUpdate.append(" where assignmentid = objectid ");
						queryBufUpdate.append(" )");
						queryBufUpdate.append(" where skdprojectid = ");
						queryBufUpdate.append(projectId);
						queryBufUpdate.append(" and objectname = 'ASSIGNMENT'");
					}
					
					stmt = connection.createStatement();
					
					if (sqlLogger.isInfoEnabled()) 
					{
						sqlLogger.info(queryBufUpdate.toString());
					} 
					
				    final long startTime 							= System.currentTimeMillis();
					final int noOfRecordsUpdated 					= stmt.executeUpdate(queryBufUpdate.toString());
			  		final long endTime 							= System.currentTimeMillis();
			        final long timeTaken							= endTime - startTime;
				
					if (sqlLogger.isInfoEnabled()) 
					{
						final Object[] params = { userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
						SKDAppService.logDebugStatementForInfo(sqlLogger, "actpropupdate", params);
					}
		
					SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdate.toString());
	
					stmt.close();
					stmt = null;
					connection.commit();
				}
				
            }// End of group name set-up

        }

        catch(final Exception ex)
        {
            try
            {
                if (connection != null)
                {
                    // A failure during rollback is swallowed so that the original exception is the
                    // one reported.
                    connection.rollback();
                }
            }
            catch(final Exception ex1)
            {
                // do nothing
            }

            throw new SchedulerException("failedtopopulateactprops", ex);
        }
	    finally
	    {
	        try
	        {
	            if (stmt != null)
	 				{
	            	stmt.close();
	          	}
	        }
		     catch (final Exception ex)
		     {
		        // do nothing
		     }
		     // The connection stays null if the failure came before getConnection returned. It is
		     // released by connection key, not by the Connection object.
		     if (connection != null)
		     {
				dbManager.freeConnection(userInfo.getConnectionKey());
		     }
		  }
    }

	@Override
	public void applyActivityChange(final MboRemote activityMboRemote, final MXTransaction txn) throws SchedulerException
	{
		// An empty ids string applies the change without checking the work order's id.
		applyActivityChange(activityMboRemote, "", txn);
	}

	/**
     * 
	 * Apply changes (start date, end date, duration) to the actual work order object from which the activity originates
	 * 
	 * @param activityMboRemote
	 * @param ids comma separated ids of the work orders to update; empty updates the work order regardless
	 * @param txn
	 * @throws SchedulerException
     */	
	@Override
	public void applyActivityChange(final MboRemote activityMboRemote, final String ids, final MXTransaction txn) throws SchedulerException
	{
		UserInfo userInfo = getUserInfo();
		final String objectName = getObjectName();
		
		try
		{
			final Date startDate = activityMboRemote.getDate("STARTTIME");
			final Date endDate   = activityMboRemote.getDate("ENDTIME");
			final long objectId  = activityMboRemote.getLong("OBJECTID");
			final double duration= activityMboRemote.getDouble("DURATION");
	
	        final MXServer mxServer					= MXServer.getMXServer();
			final MboSetRemote woSetRemote			= mxServer.getMboSet(objectName, userInfo);
		    // The set is restricted to the single work order whose WORKORDERID equals the
		    // activity's OBJECTID. Only the first row is used.
		    woSetRemote.setQbeExactMatch(true);
		    woSetRemote.setQbe("WORKORDERID", new Long(objectId).toString());
		    woSetRemote.reset();
		    MboRemote wo = woSetRemote.getMbo(0);
			
		    if (wo == null)
			{
				// no work order for the activity's object id, nothing to apply
				return;
			}
	
		    Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
			String currentStatus = wo.getString("STATUS");
			// Compared as internal values so that any synonym of CLOSE, CAN or COMP is also
			// skipped.
			String currentInternalStatus = translate.toInternalString("WOSTATUS",currentStatus);
		    //Scheduling is ignored for work orders in status closed, cancelled or complete
		    if(currentInternalStatus.equals("CLOSE") || currentInternalStatus.equals("CAN") || currentInternalStatus.equals("COMP"))
		    {
		    	woSetRemote.reset();
		    	return;	
		    }
		   
			// The interactive flag is restored in finally even if a setValue throws.
			boolean userInt = userInfo.isInteractive();
			try
			{
		        userInfo.setInteractive(false);
			    // With ids given, the dates and duration are set only when this work order's id is
			    // listed. Otherwise nothing changes, but the save below still runs.
			    if(ids.length()==0){
					wo.setValue("SCHEDFINISH", endDate, 36L);
					wo.setValue("SCHEDSTART", startDate, 36L);
					wo.setValue("ESTDUR", duration, 36L);
			    }
			    else if (commitRecord(wo, ids)) {
			    	wo.setValue("SCHEDFINISH", endDate, 36L);
					wo.setValue("SCHEDSTART", startDate, 36L);
					wo.setValue("ESTDUR", duration, 36L);
			    } 
				userInfo.setInteractive(false);
			}
			finally
			{
				userInfo.setInteractive(userInt);
			}

			// Saves through the work order set's own transaction.
			woSetRemote.getMXTransaction().save();
		    woSetRemote.reset();
		}		
		catch(final Exception ex)
		{
			throw new SchedulerException("failedtoapplyactchange", ex);
		}
	}
	    /**
	    * 
		* Returns whether the work order's unique id is one of the comma separated ids
		*    
		*/
    private boolean commitRecord(MboRemote wo, String ids) throws RemoteException, MXException{
    	boolean commit = false;
    	// The split does no trimming. With "101, 205", the entry " 205" does not match id 205,
    	// while "101,205" does.
    	String woId[] = ids.split(",");
    	for(int j=0;j<woId.length;j++){
    		// Compared as the decimal text of the unique id.
    		if(Long.toString(wo.getUniqueIDValue()).equals(woId[j]))
    		{
    			commit = true;
    			break;
    		}
    	}
    	
    	return commit;
    }
    
	@Override
	public void applyScenarioChange(final MboRemote activity, final MboRemote parentactivity, final MXTransaction txn) throws SchedulerException
	{
		// An empty ids string, the same as in applyActivityChange.
		applyScenarioChange(activity, parentactivity, "", txn);
		
	}
	
}
