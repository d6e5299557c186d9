/*
 * Rebuilds the scheduler reservation rows that link tool lines for rotating tool items on work
 * orders to the current project's activities and resources. It also copies a tool line's quantity
 * and hours into a reservation's load properties. populateReservations runs three SQL statements
 * in order on one pooled connection and commits after each: it deletes the project's WPTOOL
 * reservations, inserts fresh ones from wptool joined to workorder, skdactivity and toolitem, then
 * deletes reservations whose resource is not in the project. reservationRecordCount counts the
 * candidate tool lines with a similar join. Both methods act only for projects whose USEWITH is
 * SCHEDULER, and both release the connection in their finally blocks.
 */
package com.ibm.tivoli.maximo.skd.objservice.rottool;

import com.ibm.tivoli.maximo.skd.model.MXReservation;
import com.ibm.tivoli.maximo.skd.service.AbstractReservationDataManager;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.ConnUtil;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.BidiUtils;
import psdi.util.logging.MXLogger;

public class RotatingToolReservationDataManager extends
		AbstractReservationDataManager {

	/**
	 * Empty body, so a reservation change passed in here has no effect for this object type.
	 */
	public void applyReservationChange(MboRemote reservationMboRemote,
			MXTransaction txn) throws SchedulerException {

	}

	public void initializeReservation(MXReservation reservation,
			String objectName, MboRemote mboObject) throws SchedulerException {

	}

	/**
	 * Reads ITEMQTY and HOURS from the tool line and stores them as reservation properties. A null
	 * mboObject leaves the reservation unchanged. Any failure is rethrown as SchedulerException
	 * "failedtosetload" with the object name as its only parameter.
	 */
	public void loadReservation(MXReservation reservation, String objectName,
			MboRemote mboObject) throws SchedulerException {
		UserInfo ui = null;
		try {
			if (mboObject != null) {
				double qty = mboObject.getDouble("ITEMQTY");
				reservation.setProperty("loadToolQty", qty);
				double hours = mboObject.getDouble("HOURS");
				reservation.setProperty("loadToolHrs", hours);
				// The load value is the quantity, not the hours: for example, ITEMQTY 2 and HOURS
				// 3.5 give loadDataValue 2.
				reservation.setProperty("loadDataValue", qty);
			}
		} catch (Exception e) {
			Object[] params = { objectName };

			// The object name is wrapped for bidirectional display only when bidi support is on
			// and user info is present.
			if ((BidiUtils.isBidiEnabled()) && (ui != null)) {
				params[0] = BidiUtils.buildAndPush("", "", (String) params[0],
						ui.getLangCode());
			}

			throw new SchedulerException("failedtosetload", params, e);
		}
	}

	public void populateReservationPropertyDetails() throws SchedulerException {

	}

	/**
	 * Both maps are accepted but not read here. The work runs only for scheduler projects; any
	 * other USEWITH value returns without touching the database.
	 */
	public void populateReservations(
			HashMap<String, ArrayList<String>> refObjActQueryList,
			HashMap<String, ArrayList<String>> refObjResQueryList)
			throws SchedulerException {
		DBManager dbManager = null;
		Connection connection = null;
		Statement stmt = null;
		Statement stmt1 = null;
		Statement stmt2 = null;
		UserInfo userInfo = getUserInfo();
		try {
			String useWith = getProjectMbo().getString("USEWITH");
			if ((useWith != null) && useWith.equals("SCHEDULER")) {
				MXServer mxServer = MXServer.getMXServer();
				int dbType = mxServer.getDBPlatform();
				dbManager = mxServer.getDBManager();
				connection = dbManager.getConnection(userInfo
						.getConnectionKey());
				MXLogger sqlLogger = getSqlLogger();
				// The project's unique id is turned into text and spliced directly into every
				// statement below.
				String projectId = new Long(getProjectMbo().getUniqueIDValue())
						.toString();
				// The string concatenation operator depends on the database: SQL Server needs +,
				// and every other platform gets ||.
				String STRING_CONCATENATION_CHAR = "||";
				if (dbType == DBManager.SQLSERVER) {
					STRING_CONCATENATION_CHAR = "+";
				}

				// Clearing the project's WPTOOL reservations first means the insert below starts
				// from an empty set and does not add duplicates on a rerun.
				StringBuilder queryBufDelete = new StringBuilder();
				queryBufDelete.append("delete from skdreservation ");
				queryBufDelete.append("where skdprojectid = ");
				queryBufDelete.append(projectId);
				queryBufDelete.append(" and refobjname = 'WPTOOL'  ");

				stmt = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(queryBufDelete.toString());
				}

				long startTime = System.currentTimeMillis();
				int noOfRecordsDeleted = stmt.executeUpdate(queryBufDelete
						.toString());
				long endTime = System.currentTimeMillis();
				long timeTaken = endTime - startTime;
				if (sqlLogger.isInfoEnabled()) {
					Object[] params = { userInfo.getLoginUserName(),
							ConnUtil.getSPID(connection), projectId,
							timeTaken, noOfRecordsDeleted };
					SKDAppService.logDebugStatementForInfo(sqlLogger,
							"resvdelete", params);
				}
				SKDAppService.logDebugStatementForTime(sqlLogger, userInfo,
						connection, projectId, timeTaken,
						queryBufDelete.toString());
				stmt.close();
				stmt = null;
				// Each step commits on its own. If a later step fails, only that step's
				// uncommitted work is rolled back, and the earlier deletes and inserts remain.
				connection.commit();

				StringBuffer queryBufCreate = new StringBuffer();
				queryBufCreate
						.append("insert into skdreservation (skdactivityid, initialized, skdresourceid, skdprojectid, objectname, refobjname, objectid, objrowstamp) ");
				queryBufCreate
						.append("select act.id as activityid, 0, ");

				// The resource id is built as TOOLITEM_itemnum_itemsetid. For example, item T100
				// in item set SET1 gives TOOLITEM_T100_SET1, which the cleanup delete later
				// compares with skdresource.id.
				queryBufCreate.append(" ('TOOLITEM'");
				queryBufCreate.append(STRING_CONCATENATION_CHAR);
				queryBufCreate.append(" '_' ");
				queryBufCreate.append(STRING_CONCATENATION_CHAR);
				queryBufCreate.append(" t.itemnum ");
				queryBufCreate.append(STRING_CONCATENATION_CHAR);
				queryBufCreate.append(" '_' ");
				queryBufCreate.append(STRING_CONCATENATION_CHAR);
				queryBufCreate.append(" t.itemsetid ");
				queryBufCreate.append(") as id, ");
				queryBufCreate.append(projectId);
				queryBufCreate
						.append(",'WPTOOL', 'WPTOOL', wt.wpitemid as objectid,wt.rowstamp as objrowstamp ");
				// A tool line is matched to its work order by wonum and siteid, and the work order
				// to a project activity through workorderid. Only rotating tool items qualify, and
				// only when the project has an skdresource whose objectid is the item's itemid.
				queryBufCreate
						.append(" from wptool wt, workorder wo, skdactivity act,toolitem t where ");
				queryBufCreate
				.append("  wt.wonum = wo.wonum and  wt.siteid = wo.siteid and wo.workorderid = act.objectid and act.objectname = 'WORKORDER' ");
				queryBufCreate.append("and act.skdprojectid =  ");
				queryBufCreate.append(projectId);
				queryBufCreate.append(" and t.rotating=1 and t.itemsetid=wt.itemsetid and t.itemnum=wt.itemnum ");
				queryBufCreate
						.append("  and exists (select 1  from skdresource where skdprojectid = ");
				queryBufCreate.append(projectId);
				queryBufCreate
						.append(" and objectid =  t.itemid)");

				stmt1 = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(queryBufCreate.toString());
				}
				startTime = System.currentTimeMillis();
				int noOfRecordsCreated = stmt1.executeUpdate(queryBufCreate
						.toString());
				endTime = System.currentTimeMillis();
				timeTaken = endTime - startTime;
				if (sqlLogger.isInfoEnabled()) {
					Object[] params = { userInfo.getLoginUserName(),
							ConnUtil.getSPID(connection), projectId,
							timeTaken, noOfRecordsCreated };
					SKDAppService.logDebugStatementForInfo(sqlLogger,
							"resvcreate", params);
				}
				SKDAppService.logDebugStatementForTime(sqlLogger, userInfo,
						connection, projectId, timeTaken,
						queryBufCreate.toString());
				stmt1.close();
				stmt1 = null;
				connection.commit();

				// This delete is not limited to WPTOOL rows. Any reservation of the project whose
				// skdresourceid has no matching skdresource row in the same project is removed.
				StringBuilder queryBufDel = new StringBuilder();
				queryBufDel.append("delete from skdreservation  ");
				queryBufDel.append("where skdprojectid = ");
				queryBufDel.append(projectId);
				queryBufDel.append(" and  (not exists  ");
				queryBufDel.append(" (select id from skdresource where  ");
				queryBufDel.append(" skdprojectid =  ");
				queryBufDel.append(projectId);
				queryBufDel.append(" and id =  skdreservation.skdresourceid))");
				stmt2 = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(queryBufDel.toString());
				}

				startTime = System.currentTimeMillis();
				noOfRecordsDeleted = stmt2.executeUpdate(queryBufDel
						.toString());
				endTime = System.currentTimeMillis();
				timeTaken = endTime - startTime;
				if (sqlLogger.isInfoEnabled()) {
					Object[] params = { userInfo.getLoginUserName(),
							ConnUtil.getSPID(connection), projectId,
							timeTaken, noOfRecordsDeleted };
					SKDAppService.logDebugStatementForInfo(sqlLogger,
							"resvdelete", params);
				}
				SKDAppService.logDebugStatementForTime(sqlLogger, userInfo,
						connection, projectId, timeTaken,
						queryBufDel.toString());
				stmt2.close();
				stmt2 = null;
				connection.commit();
			}
		} catch (Exception ex) {
			try {
				if (connection != null)
					connection.rollback();
			} catch (Exception ex1) {
			}
			throw new SchedulerException("failedtopopulatereservations", ex);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
			}
			try {
				if (stmt1 != null)
					stmt1.close();
			} catch (Exception ex) {
			}
			try {
				if (stmt2 != null)
					stmt2.close();
			} catch (Exception ex) {
			}
			// The connection is handed back by the user's connection key, and only if one was
			// obtained.
			if (connection != null)
				dbManager.freeConnection(userInfo.getConnectionKey());
		}
	}

	/**
	 * Returns how many tool lines would qualify for a reservation. It differs from the insert in
	 * not requiring a matching skdresource, so it can count more rows than populateReservations
	 * creates. It returns 0 when the project is not used with the scheduler.
	 */
	public int reservationRecordCount(
			HashMap<String, ArrayList<String>> refObjActQueryList,
			HashMap<String, ArrayList<String>> refObjResQueryList)
			throws SchedulerException {
		DBManager dbManager = null;
		Connection connection = null;
		Statement stmt1 = null;

		int count = 0;
		ResultSet rs = null;
		UserInfo userInfo = getUserInfo();
		try {
			String useWith = getProjectMbo().getString("USEWITH");
			if ((useWith == null) || !(useWith.equals("SCHEDULER"))) {
				// nothing is counted unless the project is used with the scheduler
			} else {
				MXServer mxServer = MXServer.getMXServer();
				dbManager = mxServer.getDBManager();
				connection = dbManager.getConnection(userInfo
						.getConnectionKey());
				MXLogger sqlLogger = getSqlLogger();

				String projectId = new Long(getProjectMbo().getUniqueIDValue())
						.toString();

				StringBuilder queryBufCreate = new StringBuilder();
				queryBufCreate.append("select count(*) ");
				queryBufCreate.append("from wptool wt,workorder wo, skdactivity act  ");
				queryBufCreate
						.append(" where   wt.wonum = wo.wonum and  wt.siteid = wo.siteid and wo.workorderid = act.objectid and act.objectname = 'WORKORDER' ");
				queryBufCreate.append(" and act.skdprojectid = ");
				queryBufCreate.append(projectId);
				queryBufCreate.append(" and exists (select 1 from toolitem where rotating=1 and itemsetid=wt.itemsetid and itemnum=wt.itemnum) ");

				stmt1 = connection.createStatement();
				if (sqlLogger.isInfoEnabled()) {
					sqlLogger.info(queryBufCreate.toString());
				}

				long startTime = System.currentTimeMillis();
				rs = stmt1
						.executeQuery(queryBufCreate.toString());
				// count(*) always yields exactly one row, so the result of next() is not checked.
				rs.next();
				count = rs.getInt(1);
				long endTime = System.currentTimeMillis();
				long timeTaken = endTime - startTime;
				if (sqlLogger.isInfoEnabled()) {
					Object[] params = { userInfo.getLoginUserName(),
							ConnUtil.getSPID(connection), projectId,
							timeTaken, count };
					SKDAppService
							.logDebugStatementForInfo(sqlLogger,
									"rescreate", params);
				}
				SKDAppService.logDebugStatementForTime(sqlLogger, userInfo,
						connection, projectId, timeTaken,
						queryBufCreate.toString());
			}
		} catch (Exception ex) {
			throw new SchedulerException("failedtopopulatereservations", ex);
		} finally {
			try {
				if (stmt1 != null)
					stmt1.close();
			} catch (Exception ex) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (Exception ex) {
			}
			if (connection != null)
				dbManager.freeConnection(userInfo.getConnectionKey());
		}
		return count;
	}

}
