package com.ibm.tivoli.maximo.skd.objservice;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboSetInfo;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.logging.MXLogger;

/**
 * Subclass of AbstractActivityDataManager
 * This subclass handles the work order specific code in order to populate the
 * activity data.
 */
public class WOActivityDataManager extends AbstractActivityDataManager
{
   /**
    * Maps an object name, written to refobjname, to an internal WOCLASS value. populateActivities
    * turns each entry into one WHEN branch of a CASE. HashMap iteration order decides the branch
    * order, and an empty map leaves only the ELSE 'WORKORDER' branch.
    */
   protected static HashMap<String, String> woClassMap = new HashMap<String, String> ();
   
   /**
    * This method populates activities for a project
    * @param queryMap maps object names to the query access restrictions
    * @throws SchedulerException if any error occurs
    */
   @Override
   public void populateActivities( HashMap<String, ArrayList<String>> queryMap) throws SchedulerException
   {
      // Sequence: optional reset of modified flags, building all SQL, then field refresh, name
      // refresh, insert, delete, id and parentid recompute, dangling-parent cleanup and, for
      // GRPASSIGN, assignment sync. Each statement is committed on its own, so a failure rolls
      // back only the statement in progress and leaves earlier steps in place.
      long st = System.currentTimeMillis();
      
      UserInfo userInfo = getUserInfo();
      DBManager dbManager = null;
      Connection connection = null;
      Statement stmt = null, stmt1 = null, stmt2 = null, stmt3 = null, stmt4 = null, stmt5 = null,stmt6 = null,stmt7 = null, stmt8 = null, stmt9=null, stmt10=null;
      MXLogger sqlLogger = getSqlLogger(); 
      String useWith=null,STRING_CONCATENATION_CHAR="||";
      
      try
      {         
         // The project's unique id is pasted into every statement as a bare number. Every row
         // touched is limited to this skdprojectid.
         String projectId = new Long(this.getProjectMbo().getUniqueIDValue()).toString();
         boolean preserveSkdData = this.getProjectMbo().getBoolean("preserveskddata");
         useWith = this.getProjectMbo().getString("USEWITH"); 
         
         MXServer mxServer = MXServer.getMXServer();   
         int dbType = mxServer.getDBPlatform();
         MaximoDD maximoDD = mxServer.getMaximoDD();
         dbManager = mxServer.getDBManager();
         connection = dbManager.getConnection(userInfo.getConnectionKey());
         
         // For the default GRPASSIGN scenario every activity of the project, assignments included,
         // gets modified = 0, and this is committed first. The field refresh below then no longer
         // skips rows that were marked modified.
         if(useWith!=null && useWith.equals("GRPASSIGN") && this.getProjectMbo().getBoolean("DFLTSCENARIO")==true)
         {
         //update queries for modified records for default scenario for grpassign
         StringBuffer queryBufUpdateModified = new StringBuffer();
         queryBufUpdateModified.append("update skdactivity set modified=0  ");
         queryBufUpdateModified.append("where skdprojectid = ");
         queryBufUpdateModified.append(projectId); 
         stmt10 = connection.createStatement();
         if (sqlLogger.isInfoEnabled())
         {
            sqlLogger.info(queryBufUpdateModified);
         }
         long startTimemod = System.currentTimeMillis();
         int noOfRecordsUpdatedmod = stmt10.executeUpdate(queryBufUpdateModified.toString());
         long endTimemod = System.currentTimeMillis();
         long timeTakenmod = endTimemod - startTimemod;
         if (sqlLogger.isInfoEnabled())
         {
            Object[] testUpdate = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTakenmod, noOfRecordsUpdatedmod};
            SKDAppService.logDebugStatementForInfo(sqlLogger,"actupdate", testUpdate);
         }
         SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTakenmod, queryBufUpdateModified.toString());
         stmt10.close();
         stmt10 = null;
         connection.commit();
         
         }
         String skdOrgid = this.getProjectMbo().getString("orgid");   
         String orgQuery = null;
         // A blank orgid leaves orgQuery null, so neither the insert nor the delete is limited by
         // organization. The value is escaped by SqlFormat and quoted before it is pasted, and
         // orgQuery also ties woan.orgid to the same organization.
         if (skdOrgid != null && skdOrgid.trim().length() > 0)
         { 
            skdOrgid = "'" + SqlFormat.getSQLString(skdOrgid) + "'";       
            orgQuery = " and wo.orgid = " + skdOrgid + " and wo.orgid = woan.orgid ";
         }
         StringBuffer queryBufCreate = new StringBuffer();
            // Every composite id below is concatenated with this operator: "||" by default, "+" on
            // platform code 2. Changing it here changes all id and name expressions.
            STRING_CONCATENATION_CHAR = "||";
         if (dbType == 2) 
         {
            STRING_CONCATENATION_CHAR = "+";
         }
         
         StringBuffer caseStatement = new StringBuffer();
         Translate translate = maximoDD.getTranslator();
         Iterator<String> woClassObjectNameIterator = woClassMap.keySet().iterator();
         while (woClassObjectNameIterator.hasNext())
         {
            String woClassObjectName = woClassObjectNameIterator.next();
            String woClassInternal = woClassMap.get(woClassObjectName);
            // The external list is split on commas, and each token is appended as it comes,
            // without added quotes. Example: key K whose value translates to "A,B" yields "when
            // (wo.woclass = A or wo.woclass = B) then 'K' ".
            String woClassExternalList = translate.toExternalList("WOCLASS", woClassInternal);
            
            StringBuffer caseCondition = new StringBuffer();
            caseCondition.append("(");            
            StringTokenizer tokenizer = new StringTokenizer(woClassExternalList, ",");
            while ( tokenizer.hasMoreTokens() )
            {
               String externalValue = tokenizer.nextToken();
               caseCondition.append("wo.woclass = ");
               caseCondition.append(externalValue);
               if ( tokenizer.hasMoreTokens() )
                  caseCondition.append(" or ");
            }
            caseCondition.append(") then '");
            caseCondition.append(woClassObjectName);
            caseCondition.append("'");
            
            caseStatement.append("when ");
            caseStatement.append(caseCondition.toString());
            caseStatement.append(" ");
         }
         
         /** add work orders to activity (if they have not been added already) */
        queryBufCreate.append("insert into skdactivity (name, initialized, starttime, endtime, duration, skdprojectid, "); 
        queryBufCreate.append("objectname, refobjname, objectid, objrowstamp, id, parentid ) ");   
        // New activities take name, start, finish and duration from the work order and start with
        // initialized = 0. refobjname is the woClassMap key chosen by the CASE, or 'WORKORDER'
        // when no class matches.
        queryBufCreate.append("select wo.description, 0, wo.schedstart, wo.schedfinish, wo.estdur, ");
        queryBufCreate.append( projectId);
        queryBufCreate.append(", ");
        queryBufCreate.append("'WORKORDER',");
        queryBufCreate.append("(case ");
        queryBufCreate.append(caseStatement.toString());
        queryBufCreate.append("  else 'WORKORDER' end) as refobject, ");
        queryBufCreate.append( " wo.workorderid, wo.rowstamp, " );
        // Activity id format is WORKORDER_<wonum>_<siteid>_<orgid>. Wonum 1001 at site S1 in org
        // O1 gives WORKORDER_1001_S1_O1. The parent id uses the same format with wo.parent.
        queryBufCreate.append( "('WORKORDER'");
        queryBufCreate.append( " ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append( " '_' ");
        queryBufCreate.append( STRING_CONCATENATION_CHAR) ;
        queryBufCreate.append( " wo.wonum ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" wo.siteid ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" wo.orgid) as id, ");
        queryBufCreate.append("");
        queryBufCreate.append("");
        queryBufCreate.append("");
        queryBufCreate.append("");
        // The woancestor row at hierarchylevels 0 gives a null parentid, so the inserted parentid
        // depends on which ancestor row matched. parentid is recomputed from workorder.parent
        // after the insert.
        queryBufCreate.append("case when woan.hierarchylevels = 0  then null else  ");
        queryBufCreate.append( "('WORKORDER'");
        queryBufCreate.append(" ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append( " wo.parent");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" wo.siteid ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" '_' ");
        queryBufCreate.append(STRING_CONCATENATION_CHAR);
        queryBufCreate.append(" wo.orgid) end parentid ");
        queryBufCreate.append(" from workorder ");
        queryBufCreate.append(" wo, woancestor woan ");
        queryBufCreate.append("where wo.wonum = woan.wonum ");
        if (orgQuery != null)
            queryBufCreate.append(orgQuery);
        queryBufCreate.append(" and wo.siteid = woan.siteid ");
        queryBufCreate.append(" and ");
        // Non-task work orders qualify here. A task qualifies only when its parent work order has
        // inctasksinsched = 1.
        queryBufCreate.append(" ( exists (select 1 from "+ "workorder"+" where wonum = woan.wonum and siteid = woan.siteid and istask = 0 ) or ");
        queryBufCreate.append(" exists (select 1 from workorder x where wonum = woan.wonum and siteid = woan.siteid and istask = 1 ");
        queryBufCreate.append("\tand parent in (select wonum from  workorder "+" where wonum = x.parent and siteid = woan.siteid and inctasksinsched = 1)) ");               
        queryBufCreate.append(" )");  
        
        // One union member per queryMap object, each limited by that object's access where clause
        // and by woan.siteid. queryBuf1 holds work orders that pass, queryBuf2 holds work orders
        // lying below a passing one, and queryBuf3 holds passing work orders lying below
        // woan.wonum. Each object's table must have wonum and siteid columns.
        StringBuffer queryBuf1 = new StringBuffer();
        StringBuffer queryBuf2 = new StringBuffer();
        StringBuffer queryBuf3 = new StringBuffer();        
        
        Iterator<String> objNameIterator = queryMap.keySet().iterator();
          while (objNameIterator.hasNext())
          {
              String objectName = objNameIterator.next();
              MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
              String entityName = mboSetInfo.getEntityName();
              entityName = entityName.toLowerCase();
              
              String tmpAccessBuf = this.getCompleteQueryWhere(objectName, queryMap);
              
              if (queryBuf1.length() > 0)
                 queryBuf1.append(" union ");
              queryBuf1.append("(select wonum from ");
              queryBuf1.append(entityName);
              queryBuf1.append(" where siteid = woan.siteid and ");
              queryBuf1.append("("); 
              queryBuf1.append(tmpAccessBuf);
              queryBuf1.append(")");
              queryBuf1.append(")");

              if(queryBuf2.length() > 0)
                 queryBuf2.append(" union ");
              queryBuf2.append("(select wonum from woancestor where hierarchylevels > 0 and ");
              queryBuf2.append(" ancestor in (select wonum from  ");
              queryBuf2.append(entityName);
              queryBuf2.append(" where siteid = woan.siteid and ");
              queryBuf2.append("("); 
              queryBuf2.append(tmpAccessBuf);
              queryBuf2.append( " )");                 
              queryBuf2.append(") and siteid=woan.siteid ) ");
              
              if(queryBuf3.length() > 0)
                 queryBuf3.append(" union ");
              queryBuf3.append("(select wonum from woancestor where siteid = woan.siteid and ancestor = woan.wonum and hierarchylevels > 0 and ");
              queryBuf3.append(" wonum in (select wonum from ");
              queryBuf3.append(entityName);
              queryBuf3.append(" where siteid = woan.siteid and ");
              queryBuf3.append("("); 
              queryBuf3.append(tmpAccessBuf);
              queryBuf3.append( " )");                 
              queryBuf3.append(") and siteid=woan.siteid ) ");             
          }
         
         if (queryBuf1.length() > 0 )
         {
            // A work order is taken through an ancestor that passes the access restriction but is
            // not itself below another passing work order. Nested passing hierarchies therefore
            // match through their topmost passing ancestor.
            queryBufCreate.append(" and (");
            queryBufCreate.append(" (woan.ancestor) in (");
            queryBufCreate.append(queryBuf1);
            queryBufCreate.append(" )");
            queryBufCreate.append(" and (woan.ancestor) not in (");
            queryBufCreate.append(queryBuf2);
            queryBufCreate.append(" )");
            queryBufCreate.append(" and (woan.wonum) not in (");
            queryBufCreate.append(queryBuf3);
            queryBufCreate.append(" ) ");
            queryBufCreate.append(" )");
         }
         else
         {
            // With an empty queryMap the access subqueries are replaced by a single predicate:
            // 1=2, which matches nothing, or on platform code 3 a literal wonum comparison.
            if (dbType == 3)
               queryBufCreate.append(" and (woan.wonum='<0xyz')");
            else
               queryBufCreate.append(" and (1=2)");
         }     
         // A work order qualifies if it meets the default status restriction itself or has a child
         // that does.
         queryBufCreate.append(" and (woan.wonum) in (select wonum from "+" workorder ");
         queryBufCreate.append( " where wonum = woan.wonum and siteid = woan.siteid "); 
         queryBufCreate.append( " and ( "); 
         queryBufCreate.append(" ( "); 
         queryBufCreate.append( getDefaultStatusRestriction() );
         queryBufCreate.append( " ) ) "); 
         queryBufCreate.append(" or exists (select * from " + " workorder ");
         queryBufCreate.append( " where parent = woan.wonum and siteid = woan.siteid and "); 
         queryBufCreate.append( getDefaultStatusRestriction() );
         queryBufCreate.append( " ) "); 
         queryBufCreate.append( " ) "); 
         // Work orders that already have a WORKORDER activity in this project are skipped, so
         // rerunning the insert does not add them again.
         queryBufCreate.append(" and (wo.workorderid not in (select objectid from skdactivity where skdprojectid = ");
         queryBufCreate.append(projectId);
         queryBufCreate.append(" and objectname = 'WORKORDER'))");
         
         ArrayList<String> queryChangeList = new ArrayList<String>();
         /** modify work order to activity if work order attributes (description,starttime,endtime) have been updated */
         
         TreeSet<String> refObjNameSet = new TreeSet<String>();
         // TreeSet order fixes the run order of the refresh statements: WOACTIVITY, WOCHANGE,
         // WORELEASE, WORKORDER. Each name is resolved to its table, which must have workorderid,
         // rowstamp, description, schedstart, schedfinish and estdur columns.
         refObjNameSet.add("WORKORDER");
         refObjNameSet.add("WOCHANGE");
         refObjNameSet.add("WOACTIVITY");
         refObjNameSet.add("WORELEASE");
         
         objNameIterator = refObjNameSet.iterator();
         while (objNameIterator.hasNext())
         {
          String objectName = objNameIterator.next();
          MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
          String entityName = mboSetInfo.getEntityName();
          entityName = entityName.toLowerCase();
         
          StringBuffer queryBufChange = new StringBuffer();
          // Platform code 2 uses UPDATE ... FROM with a join, while other platforms set a column
          // list from a correlated subquery. Both forms touch only rows whose objrowstamp differs
          // from the source rowstamp.
          if (dbType == 2)
          {
             queryBufChange.append("update skdactivity set objrowstamp = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".rowstamp ,name = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".description,starttime = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".schedstart, ");
             queryBufChange.append("duration = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".estdur, ");
             queryBufChange.append(" endtime = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".schedfinish from skdactivity inner join ");      
             queryBufChange.append(entityName);  
             queryBufChange.append(" on skdactivity.objectid = ");
             queryBufChange.append(entityName);  
             queryBufChange.append(".workorderid  "); 
             queryBufChange.append( " ");
             queryBufChange.append("where skdprojectid = ");
             queryBufChange.append(projectId);      
             queryBufChange.append(" and refobjname = '");
             queryBufChange.append(objectName);
              
             // Activities flagged as modified keep their scheduled values. Only their name can
             // still change, through the name-only refresh.
             queryBufChange.append("'  and (modified is null or modified = 0)");
             queryBufChange.append("  and skdactivity.objrowstamp not in (select rowstamp from ");
             queryBufChange.append(entityName);  
             queryBufChange.append(" where workorderid = skdactivity.objectid) ");
             queryBufChange.append(" and exists ( select 1 from ");
             queryBufChange.append(entityName);  
             // Unscheduled source rows are left to the name-only refresh.
             queryBufChange.append(" where schedstart is not null and workorderid = skdactivity.objectid) ");
              
         }
         else
         {
             queryBufChange.append("update skdactivity y1 ");          
             queryBufChange.append("set (objrowstamp, name, starttime, endtime, duration) = (select rowstamp, description, schedstart, schedfinish, estdur from ");
             queryBufChange.append(entityName);  
             queryBufChange.append(" where workorderid = y1.objectid) ");
             queryBufChange.append("where skdprojectid = ");
             queryBufChange.append(projectId);     
             queryBufChange.append(" and refobjname = '");
             queryBufChange.append(objectName);
             queryBufChange.append("'");
             queryBufChange.append("  and (modified is null or modified = 0)");
             queryBufChange.append("  and y1.objrowstamp not in (select rowstamp from ");
             queryBufChange.append(entityName);  
             queryBufChange.append(" where workorderid = y1.objectid) ");
             // Besides skipping unscheduled rows, this ensures the correlated subquery in the SET
             // finds a row.
             queryBufChange.append(" and exists ( select 1 from ");
             queryBufChange.append(entityName);  
             queryBufChange.append(" where schedstart is not null and workorderid = y1.objectid) ");
         }
         queryChangeList.add(queryBufChange.toString());
         }
         
         // The name-only refresh has no modified or schedstart test and also copies the rowstamp.
         // It must run after the field refresh: if it ran first, objrowstamp would already be
         // current and the field refresh would find nothing to change.
         ArrayList<String> queryChangeDescList = new ArrayList<String>();
         /**update name for workorder and related records even though start date and finish date not changed. The name is updated with a separate query
          * so that it changes even when the record is not scheduled */
        objNameIterator = refObjNameSet.iterator();
        while (objNameIterator.hasNext())
        {
         String objectName = objNameIterator.next();
         MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
         String entityName = mboSetInfo.getEntityName();
         entityName = entityName.toLowerCase();     
         StringBuffer queryBufChangeDesc = new StringBuffer();
         if (dbType == 2)
         {
             queryBufChangeDesc.append("update skdactivity set objrowstamp = ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(".rowstamp ,name = ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(".description ");          
             queryBufChangeDesc.append("from skdactivity inner join ");      
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(" on ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(".workorderid = skdactivity.objectid "); 
             queryBufChangeDesc.append("where skdprojectid = ");
             queryBufChangeDesc.append(projectId);      
             queryBufChangeDesc.append(" and refobjname = '");
             queryBufChangeDesc.append(objectName);
             queryBufChangeDesc.append("' ");
             queryBufChangeDesc.append("  and skdactivity.objrowstamp not in (select rowstamp from ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(" where workorderid = skdactivity.objectid) ");
              
         }
         else
         {
             queryBufChangeDesc.append("update skdactivity y1 ");          
             queryBufChangeDesc.append("set (objrowstamp, name) = (select rowstamp, description from ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(" where workorderid = y1.objectid) ");
             queryBufChangeDesc.append("where skdprojectid = ");
             queryBufChangeDesc.append(projectId);     
             queryBufChangeDesc.append(" and refobjname = '");
             queryBufChangeDesc.append(objectName);
             queryBufChangeDesc.append("' ");
             queryBufChangeDesc.append("  and y1.objrowstamp not in (select rowstamp from ");
             queryBufChangeDesc.append(entityName);  
             queryBufChangeDesc.append(" where workorderid = y1.objectid) ");
         }
         queryChangeDescList.add(queryBufChangeDesc.toString());
         }
         
         StringBuffer queryBufDelete = new StringBuffer();
         // The delete is built and run only when preserveskddata is false. It removes WORKORDER
         // activities whose work order is gone, has historyflag other than 0, falls outside the
         // organization, fails the access restriction or is an excluded task. It has no status
         // test, so a work order that leaves the default statuses keeps its activity.
         if (preserveSkdData == false)        
         {
         /** delete activities for work orders that are no longer in scheduling project */
         queryBufDelete.append("delete from skdactivity ");
         queryBufDelete.append("where skdprojectid = ");
         queryBufDelete.append(projectId);      
         queryBufDelete.append(" and objectname = 'WORKORDER'");
         queryBufDelete.append(" and not exists ( "); 
         queryBufDelete.append(     " select 1 ");
         queryBufDelete.append(     "from workorder wo, woancestor woan ");
         queryBufDelete.append(     "where wo.workorderid = skdactivity.objectid and wo.historyflag = 0 " );
         queryBufDelete.append(     "and wo.wonum = woan.wonum and wo.siteid = woan.siteid ");
         if (orgQuery != null)
            queryBufDelete.append(orgQuery);         
         
         queryBuf1 = new StringBuffer();
        objNameIterator = queryMap.keySet().iterator();
          while (objNameIterator.hasNext())
          {
              String objectName = objNameIterator.next();
              MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
              String entityName = mboSetInfo.getEntityName();
              entityName = entityName.toLowerCase();
              String tmpAccessBuf = this.getCompleteQueryWhere(objectName, queryMap);
              
              if (queryBuf1.length() > 0)
                 queryBuf1.append(" union ");
              queryBuf1.append("(select wonum from ");
              queryBuf1.append(entityName);
              // Unlike the insert, this access test also matches orgid. It accepts any passing
              // ancestor, without the topmost-ancestor rule.
              queryBuf1.append(" where siteid = woan.siteid and orgid = woan.orgid  and ");
              queryBuf1.append("("); 
              queryBuf1.append(tmpAccessBuf);
              queryBuf1.append(")");
              queryBuf1.append(")");
          }
         
         if (queryBuf1.length() > 0 )
         {
            queryBufDelete.append(" and (");
            queryBufDelete.append(" (woan.ancestor) in (");
            queryBufDelete.append(queryBuf1);
            queryBufDelete.append(" )");
            queryBufDelete.append(" )");
         }
         else
         {            
            // Inside NOT EXISTS, 1=2 makes the subquery empty, so with an empty queryMap every
            // WORKORDER activity of the project is deleted.
            queryBufDelete.append(" and (1=2)");
         }  
         
         // Unlike the insert filter, a task is kept only when it has inctasksinsched = 1 itself
         // and its parent also has it.
         queryBufDelete.append(" and ((wo.parent is null) or (wo.parent is not null and wo.istask = 0) or ");
         queryBufDelete.append( "  (wo.parent is not null and wo.istask = 1 and wo.inctasksinsched=1 and wo.parent in (select wonum from workorder ");
         queryBufDelete.append(" where wonum = wo.parent and siteid = wo.siteid and orgid = wo.orgid and inctasksinsched = 1)))");
         queryBufDelete.append( ") ");
         }
         // Execution starts here. Every statement below is logged when info is enabled, then
         // timed, closed, nulled and committed before the next one runs.
         long startTime = 0, endTime = 0;
         Iterator<String> queryChangeIterator = queryChangeList.iterator();
         while (queryChangeIterator.hasNext())
         {
             String queryChange = queryChangeIterator.next();
             
             stmt = connection.createStatement();
             if (sqlLogger.isInfoEnabled())
             {
                sqlLogger.info(queryChange);
             }
             
             startTime = System.currentTimeMillis();
             int noOfRecordsUpdated = stmt.executeUpdate(queryChange);
             endTime = System.currentTimeMillis();
             long timeTaken = endTime - startTime;
             if (sqlLogger.isInfoEnabled())
             {
                Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
                SKDAppService.logDebugStatementForInfo(sqlLogger,"actupdate", test);
             }
             SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryChange);
             stmt.close();
             stmt = null;
             /** commit activities */
             connection.commit();
         }
         
         Iterator<String> queryChangeDescIterator = queryChangeDescList.iterator();
         while (queryChangeDescIterator.hasNext())
         {
          String queryChangeDesc = queryChangeDescIterator.next();
            startTime = System.currentTimeMillis();
            stmt1  = connection.createStatement();
            if (sqlLogger.isInfoEnabled())
            {
               sqlLogger.info(queryChangeDesc.toString());
            }
            int noOfRecordsDescUpdated = stmt1.executeUpdate(queryChangeDesc.toString());
            endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            if (sqlLogger.isInfoEnabled())
            {
               Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsDescUpdated};
               SKDAppService.logDebugStatementForInfo(sqlLogger,"actdescupdate", test);
            }
            SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryChangeDesc.toString());
            stmt1.close();
            stmt1 = null;
            /** commit activities */
            connection.commit();
         }
         
         // The insert runs after both refreshes, so the refreshes never scan the rows it adds.
         stmt2 = connection.createStatement();
         if (sqlLogger.isInfoEnabled())
         {
            sqlLogger.info(queryBufCreate.toString());
         }         
         startTime = System.currentTimeMillis();
         int noOfRecordsCreated = stmt2.executeUpdate(queryBufCreate.toString());
         endTime = System.currentTimeMillis();
         long timeTaken = endTime - startTime;
         if (sqlLogger.isInfoEnabled())
         {
            Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsCreated};
            SKDAppService.logDebugStatementForInfo(sqlLogger,"actcreate", test);
         }
         SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufCreate.toString());
         stmt2.close();
         stmt2 = null;
         /** commit activities */
         connection.commit();
                  
         // The delete runs after the insert. Its filters differ from the insert's, so a row
         // inserted above can still be removed here.
         if (preserveSkdData == false)        
         {
            stmt3 = connection.createStatement();
             if (sqlLogger.isInfoEnabled())
             {
                sqlLogger.info(queryBufDelete.toString());
             }                
             startTime = System.currentTimeMillis();
             int noOfRecordsDeleted = stmt3.executeUpdate(queryBufDelete.toString());
             endTime = System.currentTimeMillis();
             timeTaken = endTime - startTime;
             if (sqlLogger.isInfoEnabled())
             {
                Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsDeleted};
                SKDAppService.logDebugStatementForInfo(sqlLogger,"actdelete", test);
             }
             SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufDelete.toString());
             System.out.println("** DELETE TIME: " + timeTaken + "; ROWS: " + noOfRecordsDeleted);
             stmt3.close();
             stmt3  = null;         
             /** commit activities */
             connection.commit();
         }
         
         /** update the id for work order activities */
         StringBuffer queryBufUpdateId = new StringBuffer();
         // The id is rebuilt from the current workorder row for every WORKORDER activity of the
         // project, so ids follow a changed wonum, siteid or orgid. Assignment parent ids are
         // compared against these ids later.
         queryBufUpdateId.append("update skdactivity ");
         queryBufUpdateId.append("set id = ");
         queryBufUpdateId.append(" (select 'WORKORDER_' ");
         queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append(" wonum ");
        queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append( " '_' ");
        queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append( " siteid ");
        queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append(" '_' ");
        queryBufUpdateId.append(STRING_CONCATENATION_CHAR);
        queryBufUpdateId.append(" orgid ");
        queryBufUpdateId.append(" from workorder where workorderid = objectid and skdprojectid = ");
        queryBufUpdateId.append(projectId);
        queryBufUpdateId.append(") where skdprojectid = ");
        queryBufUpdateId.append(projectId);
        queryBufUpdateId.append(" and objectname = 'WORKORDER'");
         
         stmt4 = connection.createStatement();
          if (sqlLogger.isInfoEnabled())
          {
            sqlLogger.info(queryBufUpdateId.toString());
          }
          
          startTime = System.currentTimeMillis();
          int noOfRecordsUpdated = stmt4.executeUpdate(queryBufUpdateId.toString());
          endTime = System.currentTimeMillis();
          timeTaken = endTime - startTime;
          if (sqlLogger.isInfoEnabled())
          {
             Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
             SKDAppService.logDebugStatementForInfo(sqlLogger,"actidupdate", test);
          }
          SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdateId.toString());
          stmt4.close();
          stmt4  = null;          
          /** commit activities */
          connection.commit();
          
          /** update the parentid for work order activities */          
          StringBuffer queryBufUpdateParentId = new StringBuffer();
          // parentid is rebuilt from workorder.parent, replacing whatever the insert derived from
          // woancestor. A work order without a parent gets null.
          queryBufUpdateParentId.append("update skdactivity ");
          queryBufUpdateParentId.append("set parentid = ");
          queryBufUpdateParentId.append(" (select case when parent is null then null else 'WORKORDER_'  ");
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" parent ");
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" '_' ");
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" siteid ");
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" '_' ");   
          queryBufUpdateParentId.append(STRING_CONCATENATION_CHAR);
          queryBufUpdateParentId.append(" orgid end ");
          queryBufUpdateParentId.append(" from workorder where workorderid = objectid and skdprojectid = ");
          queryBufUpdateParentId.append(projectId);
          queryBufUpdateParentId.append(") where skdprojectid = ");
          queryBufUpdateParentId.append(projectId);
          queryBufUpdateParentId.append(" and objectname = 'WORKORDER'");
          
          stmt6 = connection.createStatement();
          if (sqlLogger.isInfoEnabled())
          {
             sqlLogger.info(queryBufUpdateParentId.toString());
          }          
          startTime = System.currentTimeMillis();
          noOfRecordsUpdated = stmt6.executeUpdate(queryBufUpdateParentId.toString());
          endTime = System.currentTimeMillis();
          timeTaken = endTime - startTime;
          if (sqlLogger.isInfoEnabled())
          {
             Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
             SKDAppService.logDebugStatementForInfo(sqlLogger,"actparentupdate", test);
          }
          SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdateParentId.toString());
          stmt6.close();
          stmt6  = null;          
          
          /** commit activities */
          connection.commit();
          
         /** update the parentid to null for skd activites whose parent's skd activity does not exist */
         StringBuffer queryBufUpdateParentIdNull = new StringBuffer();
         
         // A parentid is kept only when the parent's wonum belongs to a work order that has a
         // WORKORDER activity in this project; otherwise it becomes null. The parent is matched by
         // wonum alone. Platform code 2 expresses this with NOT IN, the others with EXISTS.
         if (dbType == 2)
         {
            queryBufUpdateParentIdNull.append("update skdactivity  set parentid = null where skdprojectid = ")
                                      .append(projectId)
                                      .append("  and objectname = 'WORKORDER' ")
                                      .append(" and objectid not in (select workorderid from workorder where parent in (select wonum from workorder where workorderid in (select objectid from skdactivity where skdprojectid =  ")
                                      .append(projectId)
                                      .append(" and objectname = 'WORKORDER' ")
                                      .append(")))");
         }
         else
         {
            queryBufUpdateParentIdNull.append("update skdactivity  set parentid = null where skdprojectid = ")
                                      .append(projectId)
                                      .append("  and objectname = 'WORKORDER' ")
                                      .append(" and exists(select 1 from workorder where objectid= workorderid and (parent is null or parent not in (select wonum from workorder where workorderid in (select objectid from skdactivity where skdprojectid =  ")
                                      .append(projectId)
                                      .append(" and objectname = 'WORKORDER' ")
                                      .append("))))");
         }
                
         
         stmt5 = connection.createStatement();
          if (sqlLogger.isInfoEnabled())
          {
             sqlLogger.info(queryBufUpdateParentIdNull.toString());
          }            
          startTime = System.currentTimeMillis();
          noOfRecordsUpdated = stmt5.executeUpdate(queryBufUpdateParentIdNull.toString());
          endTime = System.currentTimeMillis();
          timeTaken = endTime - startTime;
          if (sqlLogger.isInfoEnabled())
          {
             Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsUpdated};
             SKDAppService.logDebugStatementForInfo(sqlLogger,"actparentnullupdate", test);
          }
          System.out.println("** UPDATE TIME: " + timeTaken + "; Records: " + noOfRecordsUpdated);
          SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufUpdateParentIdNull.toString());
          stmt5.close();
          stmt5  = null;         
          /** commit activities */
          connection.commit();
          
          /**add the assignments to the activity if project scenario is grpassign*/
            if(useWith!=null && useWith.equals("GRPASSIGN"))
            {
             /** delete assignments which are no longer part of the projectid*/
               if(preserveSkdData == false)        
               {
                // Runs after the id recompute, so an assignment is removed when its parent
                // WORKORDER id is no longer among the project's activities. Assignments whose
                // rowstamp changed, or whose source row is gone, are removed too and come back
                // through the insert below with current values.
                StringBuilder queryBufDeleteAssignment = new StringBuilder();
                queryBufDeleteAssignment.append("delete from skdactivity where skdprojectid= ");
                queryBufDeleteAssignment.append(projectId);
                queryBufDeleteAssignment.append(" and objectname = 'ASSIGNMENT' and ((parentid not in (select id from skdactivity where skdprojectid= ");
                queryBufDeleteAssignment.append(projectId);
                queryBufDeleteAssignment.append(" and objectname = 'WORKORDER')) ");
                queryBufDeleteAssignment.append("or ( objrowstamp not in (select rowstamp from assignment where assignmentid = objectid))) ");
                
                stmt7 = connection.createStatement();
                if (sqlLogger.isInfoEnabled())
                {
                   sqlLogger.info(queryBufDeleteAssignment.toString());
                }                
                startTime = System.currentTimeMillis();
                noOfRecordsCreated = stmt7.executeUpdate(queryBufDeleteAssignment.toString());
                endTime = System.currentTimeMillis();
                timeTaken = endTime - startTime;
                if (sqlLogger.isInfoEnabled())
                {
                   Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsCreated};
                   SKDAppService.logDebugStatementForInfo(sqlLogger,"actdelete", test);
                }
                SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufDeleteAssignment.toString());
                stmt7.close();
                stmt7  = null;        
                /** commit activities */
                connection.commit();
               }
               
               /** update the object row stamp value for assignment activities if they are changed*/
               StringBuilder queryBufChange = new StringBuilder();
                // Assignment activities are refreshed regardless of the modified flag. With
                // preserveskddata false, rows whose rowstamp changed were already deleted above,
                // so this mainly affects projects that preserve scheduling data.
                if (dbType == 2)
                {
                               queryBufChange.append("update skdactivity set objrowstamp = assignment.rowstamp, ");
                               queryBufChange.append("starttime = assignment.scheduledate ,endtime= assignment.finishdate,duration=assignment.laborhrs ");
                               queryBufChange.append(" from assignment inner join skdactivity on assignmentid = skdactivity.objectid "); 
                               queryBufChange.append("where skdprojectid = ");
                               queryBufChange.append(projectId);      
                               queryBufChange.append(" and refobjname = '");
                               queryBufChange.append("ASSIGNMENT");
                               queryBufChange.append("'");
                               queryBufChange.append("  and skdactivity.objrowstamp not in (select rowstamp from assignment where assignmentid =skdactivity.objectid) ");
                }
                else
                {
                   queryBufChange.append("update skdactivity y1 ");          
                               queryBufChange.append("set (objrowstamp,  starttime, endtime, duration) = (select rowstamp,  scheduledate, finishdate, laborhrs from ");
                               queryBufChange.append("assignment");  
                               queryBufChange.append(" where assignmentid = y1.objectid) ");
                               queryBufChange.append("where skdprojectid = ");
                               queryBufChange.append(projectId);     
                               queryBufChange.append(" and refobjname = '");
                               queryBufChange.append("ASSIGNMENT");
                               queryBufChange.append("'");
                               queryBufChange.append("  and y1.objrowstamp not in (select rowstamp from ");
                               queryBufChange.append("assignment");  
                               queryBufChange.append(" where assignmentid = y1.objectid) ");
                          
                }
                stmt9 = connection.createStatement();
                if (sqlLogger.isInfoEnabled())
                {
                   sqlLogger.info(queryBufChange.toString());
                }                
                startTime = System.currentTimeMillis();
                noOfRecordsCreated = stmt9.executeUpdate(queryBufChange.toString());
                endTime = System.currentTimeMillis();
                timeTaken = endTime - startTime;
                if (sqlLogger.isInfoEnabled())
                {
                   Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsCreated};
                   SKDAppService.logDebugStatementForInfo(sqlLogger,"actdelete", test);
                }
                SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufChange.toString());
                stmt9.close();
                stmt9  = null;                     
                /** commit activities */
                connection.commit();
               
               /** add the assignment to the activities*/   /*Assignment activity id should be different from workorder activity id */
               String assignmentidStr="a.assignmentid";           
              // The numeric assignmentid is converted to text so it can be concatenated into the
              // id. Other platforms concatenate the column directly.
              if(dbType==2){
                  assignmentidStr="CAST(a.assignmentid AS varchar(20))";
              }else if(dbType==3){
                  assignmentidStr="strip(char(a.assignmentid))";
              }
               StringBuilder queryBufInsertAssignment = new StringBuilder();
               // Assignment ids use the prefix ASSIGNMENT_, so they cannot equal a WORKORDER id:
               // assignmentid 42 at site S1 in org O1 gives ASSIGNMENT_42_S1_O1. The parentid is
               // the owning work order's activity id. The name is the work order description
               // followed by the crew type, or the craft when there is none, in parentheses, e.g.
               // "Pump check(ELEC)".
               queryBufInsertAssignment.append("insert into skdactivity (name, id, parentid, starttime, endtime, duration, skdprojectid, objectname, refobjname, objectid, objrowstamp, modified, initialized ) ");
               queryBufInsertAssignment.append("select w.description ");
               queryBufInsertAssignment.append(STRING_CONCATENATION_CHAR);
               queryBufInsertAssignment.append( "'('");
               queryBufInsertAssignment.append(STRING_CONCATENATION_CHAR);
               queryBufInsertAssignment.append( "(case when (a.amcrewtype is not null) then a.amcrewtype else a.craft end) "); 
               queryBufInsertAssignment.append(STRING_CONCATENATION_CHAR);
               queryBufInsertAssignment.append( "')' " );
               queryBufInsertAssignment.append(" as name, ");
               queryBufInsertAssignment.append(" 'ASSIGNMENT_' "+STRING_CONCATENATION_CHAR+assignmentidStr+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR);
               queryBufInsertAssignment.append(" a.siteid  "+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR+" a.orgid as id,");            
               queryBufInsertAssignment.append(" 'WORKORDER_'"+STRING_CONCATENATION_CHAR+"a.wonum"+STRING_CONCATENATION_CHAR+
                                    "'_'"+STRING_CONCATENATION_CHAR+"a.siteid"+STRING_CONCATENATION_CHAR+"'_'"+STRING_CONCATENATION_CHAR+"a.orgid as parentid,");
               queryBufInsertAssignment.append(" a.scheduledate as starttime, a.finishdate as endtime, a.laborhrs as duration, ");
               queryBufInsertAssignment.append( " skdprojectid, 'ASSIGNMENT' as objectname, 'ASSIGNMENT' as refobjname, ");
               queryBufInsertAssignment.append(" a.assignmentid as objectid, a.rowstamp as objrowstamp,0 as modified, 0 as initialized ");
                // Only assignments of work orders that already have a WORKORDER activity in this
                // project are inserted. Assignments already present as ASSIGNMENT activities are
                // skipped.
                queryBufInsertAssignment.append(" from assignment a, workorder w,skdactivity s where  skdprojectid = ");
                queryBufInsertAssignment.append(projectId);
                queryBufInsertAssignment.append(" and objectname = 'WORKORDER' and s.objectid=w.workorderid and a.wonum = w.wonum and a.siteid = w.siteid");
                queryBufInsertAssignment.append(" and a.assignmentid not in (select objectid from skdactivity where skdprojectid = ");
                queryBufInsertAssignment.append(projectId);
                queryBufInsertAssignment.append(" and objectname = 'ASSIGNMENT')");
                
                stmt8 = connection.createStatement();
                if (sqlLogger.isInfoEnabled())
                {
                   sqlLogger.info(queryBufInsertAssignment.toString());
                }                
                startTime = System.currentTimeMillis();
                noOfRecordsCreated = stmt8.executeUpdate(queryBufInsertAssignment.toString());
                endTime = System.currentTimeMillis();
                timeTaken = endTime - startTime;
                if (sqlLogger.isInfoEnabled())
                {
                   Object[] test = {userInfo.getLoginUserName(), ConnUtil.getSPID(connection), projectId, timeTaken, noOfRecordsCreated};
                   SKDAppService.logDebugStatementForInfo(sqlLogger,"actcreate", test);
                }
                SKDAppService.logDebugStatementForTime(sqlLogger, userInfo, connection, projectId, timeTaken, queryBufInsertAssignment.toString());
                stmt8.close();
                stmt8  = null;
                
               /** commit activities */
               connection.commit();
            }
      }
      catch(Exception ex)
      {
         // Rollback only undoes the statement in progress; everything committed by earlier steps
         // stays. Any failure surfaces as SchedulerException with key
         // "failedtopopulateactivities". A rollback failure is swallowed so the original cause is
         // kept.
         try
         {
            if (connection != null)
               connection.rollback();
         }
         catch(Exception ex1)
         {
            // do nothing
         }
         throw new SchedulerException( "failedtopopulateactivities", ex);
      }
      finally
      {
         // Statements closed normally were set to null, so only one left open by a failure is
         // closed here. Each close has its own try so one failure does not skip the rest.
         try 
         {
            if (stmt != null)
               stmt.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt1 != null)
               stmt1.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt2 != null)
               stmt2.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt3 != null)
               stmt3.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt4 != null)
               stmt4.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt5 != null)
               stmt5.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt6 != null)
               stmt6.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt7 != null)
               stmt7.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt8 != null)
               stmt8.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt9 != null)
               stmt9.close();
         }
         catch(Exception ex) {}
         try 
         {
            if (stmt10 != null)
               stmt10.close();
         }
         catch(Exception ex) {}
         // The connection is handed back to DBManager under the user's connection key rather than
         // closed directly.
         if (connection != null)
            dbManager.freeConnection(userInfo.getConnectionKey());
      }
      
      long et = System.currentTimeMillis();
      System.out.println("** populateActivites() took " + (et-st) + "ms");
   }
}
