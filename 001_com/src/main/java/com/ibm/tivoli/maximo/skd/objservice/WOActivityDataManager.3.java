package com.ibm.tivoli.maximo.skd.objservice;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.service.AbstractActivityDataManager;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.service.SKDDD;
import com.ibm.tivoli.maximo.skd.service.SKDPropertyInfo;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import ilog.views.gantt.IlvGanttModel;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import psdi.mbo.MaximoDD;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class WOActivityDataManager extends AbstractActivityDataManager {
	// use this method to obtain applink and applinkobject name from
	// the scheduler property definitions
	private HashMap<String, HashMap<String, String>> getApplinkInfo(
			String defaultAppName, String objectName, String propertyName)
			throws Exception {
		HashMap<String, String> appAndObjectMap = new HashMap<String, String>();
		HashMap<String, HashMap<String, String>> applinkMap = new HashMap<String, HashMap<String, String>>();
		SKDDD skdDD = SKDDD.getSKDDD();
		HashMap<String, SKDPropertyInfo> propertyInfoMap = skdDD
				.getPropertyInfoMap("SKDACTIVITY", objectName);

		// With no property definitions for the object, the result is an empty map.
		if (propertyInfoMap != null) {
			SKDPropertyInfo pInfo = propertyInfoMap.get(propertyName);

			if (pInfo != null) {
				String obj = pInfo.getApplinkObject();
				List<String> apps = pInfo.getApplinkAppList();
				StringBuffer appList = new StringBuffer();
				if (apps != null) {
					for (int i = 0; i < apps.size(); i++) {
						if (i > 0) {
							appList.append(",");
						}
						appList.append(apps.get(i));
					}
				}
				// Both an applink object and at least one app are required. Otherwise the property
				// is mapped to an empty inner map.
				if (obj != null && obj.trim().length() > 0
						&& appList.toString().length() > 0) {
					appAndObjectMap.put("SKDAPPLINKOBJ", obj);
					appAndObjectMap.put("SKDAPPLINKAPP", appList.toString());
				}
			} else // no property info: fall back to the defaults
			{
				appAndObjectMap.put("SKDAPPLINKAPP", defaultAppName);
				appAndObjectMap.put("SKDAPPLINKOBJ", objectName);
			}
			applinkMap.put(propertyName, appAndObjectMap);
		}
		return applinkMap;
	}

	@Override
	protected void addObjectToModel(IlvGanttModel model, Object object,
			Object parentObject) {
		MXActivity generalActivity = (MXActivity) object;
		MXActivity parentActivity = (MXActivity) parentObject;
		model.addActivity(generalActivity, parentActivity);
	}

	protected String getDefaultStatusRestriction() throws SchedulerException {
		StringBuffer restrictionBuf = new StringBuffer();
		try {
			// History records are always excluded. The try/catch only wraps this constant clause.
			restrictionBuf.append(" ( historyflag = 0) ");
			return restrictionBuf.toString();
		} catch (Exception ex) {
			throw new SchedulerException("failedtogetdefaultrestriction", ex);
		}
	}

	// object name -> internal WOCLASS value
	protected static HashMap<String, String> woClassMap = new HashMap<String, String>();

	static {
		// Keys are object names and values are internal WOCLASS values. Both the restriction and
		// the count translate these values to their external synonyms.
		woClassMap.put("WORKORDER", "WORKORDER");

		woClassMap.put("WOCHANGE", "CHANGE");

		woClassMap.put("WORELEASE", "RELEASE");
		woClassMap.put("WOACTIVITY", "ACTIVITY");
	}

	public String getWOClassRestriction(String objectName)
			throws SchedulerException {

		StringBuffer restrictionBuf = new StringBuffer();
		try {
			Translate translate = MXServer.getMXServer().getMaximoDD()
					.getTranslator();
			String woClassInternal = woClassMap.get(objectName);
			// The translated list is placed directly inside IN (...), so it must already be in SQL
			// list form.
			String woClassList = translate.toExternalList("WOCLASS",
					woClassInternal);

			restrictionBuf.append("(");
			restrictionBuf.append("woclass in (").append(woClassList)
					.append(")");
			restrictionBuf.append(")");

			return restrictionBuf.toString();
		} catch (Exception ex) {
			throw new SchedulerException("failedtogetdefaultrestriction", ex);
		}
	}

	public String getDefaultRestriction(String objectName)
			throws SchedulerException {
		StringBuffer buf = new StringBuffer();
		String statusRestriction = getDefaultStatusRestriction();
		String woClassRestriction = getWOClassRestriction(objectName);

		// Example: with class list X this gives "((woclass in (X)) and ( ( historyflag = 0) ))".
		buf.append("(").append(woClassRestriction).append(" and ")
				.append(statusRestriction).append(")");

		return buf.toString();
	}

	public String getCompleteQueryWhere(String objectName,
			HashMap<String, ArrayList<String>> queryMap)

	throws MXException, RemoteException {

		UserInfo userInfo = getUserInfo();

		MXServer mxServer = MXServer.getMXServer();
		MboSetRemote msr = mxServer.getMboSet(objectName, userInfo);

		String defaultCompleteWhere = msr.getCompleteWhere();

		String defaultRestrictionWhere = getDefaultRestriction(objectName);
		String allWosAccessWhere = "";
		defaultCompleteWhere = defaultCompleteWhere.trim();
		defaultRestrictionWhere = defaultRestrictionWhere.trim();
		// The set's own complete where clause and the default restriction are ANDed. Either one
		// alone is used when the other is blank.
		if (defaultCompleteWhere.length() > 0) {
			allWosAccessWhere = defaultCompleteWhere;

			if (defaultRestrictionWhere.length() > 0) {
				allWosAccessWhere = "(" + allWosAccessWhere + ") and ("
						+ defaultRestrictionWhere + ")";
			}
		} else {
			allWosAccessWhere = defaultRestrictionWhere;
		}
		StringBuffer tmpAccessBuf = new StringBuffer();
		StringBuffer tmpQueryBuf = new StringBuffer();
		ArrayList<String> queries = queryMap.get(objectName);
		int queriesListSize = queries.size();
		if (allWosAccessWhere.trim().length() > 0) {
			tmpAccessBuf.append("(").append(allWosAccessWhere).append(") ");
		}

		// With no access restriction and no saved queries, the clause becomes (1=2), so the count
		// sees no work orders instead of all of them.
		if (tmpAccessBuf.length() == 0 && queriesListSize == 0) {
			tmpAccessBuf.append(" (1=2) ");
		} else {
			for (int i = 0; i < queriesListSize; i++) {
				if (i > 0) {
					tmpQueryBuf.append(" or ");
				}
				tmpQueryBuf.append("(").append(queries.get(i)).append(")");
			}
			// A blank access restriction alone never opens up the set. If the query list is empty,
			// (1=2) is appended, so at least one saved query must exist for anything to match.
			if (tmpQueryBuf.length() == 0) {
				if (tmpAccessBuf.length() > 0) {
					tmpAccessBuf.append(" and (1=2) ");
				} else {
					tmpAccessBuf.append(" (1=2) ");
				}
			} else {
				tmpAccessBuf.append(" and ( ");
				tmpAccessBuf.append(tmpQueryBuf.toString());
				tmpAccessBuf.append(" ) ");
			}
		}
		// The assembled where clause goes through SqlFormat against this object's set before it is
		// embedded. Any variables in the saved queries are resolved for this user's set.
		tmpAccessBuf = new StringBuffer(new SqlFormat(tmpAccessBuf.toString())
				.format(msr.getMboSetInfo(), msr));
		return tmpAccessBuf.toString();
	}

	@Override
	public int activityRecordCount(HashMap<String, ArrayList<String>> queryMap)
			throws SchedulerException {
		int count = 0;
		UserInfo userInfo = getUserInfo();
		DBManager dbManager = null;
		Connection connection = null;
		MXLogger sqlLogger = getSqlLogger();
		Statement stmt = null;
		try {
			// The project's unique ID is embedded as a numeric literal when matching
			// skdactivity.skdprojectid.
			String projectId = new Long(getProjectMbo().getUniqueIDValue())
					.toString();
			MXServer mxServer = MXServer.getMXServer();

			MaximoDD maximoDD = mxServer.getMaximoDD();

			dbManager = mxServer.getDBManager();
			connection = dbManager.getConnection(userInfo.getConnectionKey());

			String skdOrgid = getProjectMbo().getString("orgid");
			String orgQuery = null;
			// The org filter is added only when the project has a non-blank orgid. Otherwise the
			// count spans all orgs.
			if (skdOrgid != null && skdOrgid.trim().length() > 0) {
				skdOrgid = "'" + SqlFormat.getSQLString(skdOrgid) + "'"; // convert
																			// to
																			// sql
																			// literal
				orgQuery = " and wo.orgid = " + skdOrgid
						+ " and wo.orgid = woan.orgid ";
			}
			StringBuffer queryBufCreate = new StringBuffer();

			StringBuffer caseStatement = new StringBuffer();

			// get external list of Wo Class

			Translate translate = maximoDD.getTranslator();
			Iterator<String> woClassObjectNameIterator = woClassMap.keySet()
					.iterator();
			while (woClassObjectNameIterator.hasNext()) {
				String woClassObjectName = woClassObjectNameIterator.next();
				String woClassInternal = woClassMap.get(woClassObjectName);
				String woClassExternalList = translate.toExternalList(
						"WOCLASS", woClassInternal);

				StringBuffer caseCondition = new StringBuffer();
				caseCondition.append("(");

				StringTokenizer tokenizer = new StringTokenizer(
						woClassExternalList, ",");

				while (tokenizer.hasMoreTokens()) {
					String externalValue = tokenizer.nextToken();
					caseCondition.append("wo.woclass = ")
							.append(externalValue);
					if (tokenizer.hasMoreTokens()) {
						caseCondition.append(" or ");
					}
				}
				caseCondition.append(") then '").append(woClassObjectName)
						.append("'");

				caseStatement.append("when ")
						.append(caseCondition.toString()).append(" ");

			}

			queryBufCreate.append("select count(*) ");
			queryBufCreate.append("from workorder ").append(" wo, woancestor woan ");
			queryBufCreate.append("where wo.wonum = woan.wonum ");

			if (orgQuery != null) {
				queryBufCreate.append(orgQuery);
			}
			queryBufCreate
					.append(" and wo.siteid = woan.siteid  and ");

			// A row qualifies when its wonum is a non-task work order. It also qualifies when it
			// is a task whose parent has inctasksinsched = 1.
			queryBufCreate
					.append(" (exists (select 1 from workorder where wonum = woan.wonum and siteid = woan.siteid and istask = 0 ) or ")
					.append("  exists (select 1 from workorder x where wonum = woan.wonum and siteid = woan.siteid and istask = 1 ")
					.append("\tand parent in (select wonum from  workorder  where wonum = x.parent and siteid = woan.siteid and inctasksinsched = 1)) ")
					.append(" )");

			// Add complete where condition for each MBO set from
			// existing query, security group and default WO restriction
			
			StringBuffer queryBuf1 = new StringBuffer();
			StringBuffer queryBuf2 = new StringBuffer();
			StringBuffer queryBuf3 = new StringBuffer();
			String tmpAccessBuf;

			// There is one union branch per object name in queryMap. Each branch opens its own
			// MboSet inside getCompleteQueryWhere to build the where clause.
			Iterator<String> objNameIterator = queryMap.keySet().iterator();
			while (objNameIterator.hasNext()) {
				String objectName = objNameIterator.next();
				MboSetInfo mboSetInfo = maximoDD.getMboSetInfo(objectName);
				String entityName = mboSetInfo.getEntityName();
				entityName = entityName.toLowerCase();

				tmpAccessBuf = getCompleteQueryWhere(objectName, queryMap);
				if (queryBuf1.length() > 0) {
					queryBuf1
							.append(" union ");
				}

				// The entity name is lowercased and used as the table name in the subselect.
				queryBuf1.append("(select wonum from ").append(entityName)
						.append(" where siteid = woan.siteid and ");
				queryBuf1.append("(").append(tmpAccessBuf).append(")");
				queryBuf1.append(")");

				if (queryBuf2.length() > 0) {
					queryBuf2.append(" union ");
				}
				queryBuf2
						.append("(select wonum from woancestor where hierarchylevels > 0 and ")
						.append(" ancestor in (select wonum from  ")
						.append(entityName)
						.append(" where siteid = woan.siteid and ");
				queryBuf2.append("(").append(tmpAccessBuf).append(" )")
						.append(") and siteid=woan.siteid ) ");

				if (queryBuf3.length() > 0) {
					queryBuf3.append(" union ");
				}

				queryBuf3
						.append("(select wonum from woancestor where siteid = woan.siteid and ancestor = woan.wonum and hierarchylevels > 0 and ")
						.append(" wonum in (select wonum from ")
						.append(entityName)
						.append(" where siteid = woan.siteid and ");
				queryBuf3.append("(").append(tmpAccessBuf).append(" )")
						.append(") and siteid=woan.siteid ) ");

			}

			// Each row of woancestor is kept when its ancestor is in a matching set (queryBuf1).
			// The ancestor must not itself be a descendant of another matching work order
			// (queryBuf2), so a subtree is counted once from its top-most match. The row's wonum
			// must also not be among the matching descendants of that same wonum (queryBuf3).
			if (queryBuf1.length() > 0) {
				queryBufCreate.append(" and (");
				queryBufCreate
						.append(" (woan.ancestor) in (").append(queryBuf1)
						.append(" )")
						.append(" and (woan.ancestor) not in (")
						.append(queryBuf2).append(" )")
						.append(" and (woan.wonum) not in (")
						.append(queryBuf3).append(" ) ").append(" )");

			} else {
				// An empty queryMap gives no union branches, and the count becomes 0.
				queryBufCreate.append(" and (1=2)");
			}

			// check for valid activity status or child

			queryBufCreate
					.append(" and (woan.wonum) in (select wonum from ")
					.append(" workorder ")
					.append(" where wonum = woan.wonum and siteid = woan.siteid ")
					.append(" and ( ").append(" ( ")
					.append(getDefaultStatusRestriction())
					.append(" ) ) ")
					.append(" or exists (select * from ")
					.append(" workorder ")
					.append(" where parent = woan.wonum and siteid = woan.siteid and ")
					.append(getDefaultStatusRestriction())
					.append(" ) ")
					.append(" ) ")
					.append(" and (wo.workorderid not in (select objectid from skdactivity where skdprojectid = ")
					.append(projectId).append(" and objectname = '")
					.append("WORKORDER").append("'))");

			stmt = connection.createStatement();
			if (sqlLogger.isInfoEnabled()) {
				sqlLogger.info(queryBufCreate.toString());
			}

			long startTime = System.currentTimeMillis();

			// count(*) returns a single row. count stays 0 if no row comes back.
			ResultSet rs = stmt.executeQuery(queryBufCreate.toString());
			while (rs.next()) {
				count = rs.getInt(1);
			}
			long endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;
			if (sqlLogger.isInfoEnabled()) {
				Object[] params = {
						userInfo.getLoginUserName(),
						ConnUtil.getSPID(connection), 
						projectId,
						timeTaken, count };

				SKDAppService.logDebugStatementForInfo(sqlLogger,
						"actcount", params);
			}
			SKDAppService.logDebugStatementForTime(sqlLogger, userInfo,
					connection, projectId, timeTaken, queryBufCreate.toString());

		} catch (Exception ex) {
			throw new SchedulerException("failedtopopulateactivities", ex);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ex) {

			}
			if (connection != null) {
				// The connection is released by the user's connection key, and only if one was
				// obtained.
				dbManager.freeConnection(userInfo.getConnectionKey());
			}
		}
		return count;
	}
}
