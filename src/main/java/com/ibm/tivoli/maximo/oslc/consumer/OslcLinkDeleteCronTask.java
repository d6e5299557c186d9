/*
 * Removes rows from the oslclink table whose linked record no longer exists. For each link row,
 * the object name is mapped to a table with MicUtil.getEntityName, the table's unique id column is
 * read from maxtable, and that table is queried for the row's objectuid. When nothing comes back,
 * the link row is deleted by its oslclinkid and committed at once. An error for one link row is
 * logged and the loop moves on; an error outside the loop ends the run. All work uses one
 * connection taken with the run-as user's connection key and freed at the end.
 */
package com.ibm.tivoli.maximo.oslc.consumer;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import psdi.app.system.CrontaskParamInfo;
import psdi.iface.mic.MicUtil;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * This crontask is there to check the consistency of the OSLCLINK table. Occasionally there can be additional records if the user deletes an entity. 
 * This crontask is needed to delete those links.
 */
public class OslcLinkDeleteCronTask extends SimpleCronTask {

	public final MXLogger oslcLogger = OslcUtils.getLogger();

	@Override
	public CrontaskParamInfo[] getParameters() throws MXException, RemoteException {
		// Returns null, so this task declares no parameters of its own.
		return null;
	}

	@Override
	public void cronAction() {
		UserInfo user = getRunasUserInfo();

		Connection dbCon;

		Statement stmt = null;
		PreparedStatement uniqColumns = null;
		PreparedStatement uniqColumnsVal = null;
		PreparedStatement delRow = null;

		ResultSet uniqColumnsRs = null;
		ResultSet uniqColValRs = null;
		ResultSet rs = null;

		try {

			oslcLogger.debug("Starting oslc crontask.");
			dbCon = MXServer.getMXServer().getDBManager().getConnection(user.getConnectionKey());

			stmt = dbCon.createStatement();
			// Reads every column of every link row, though only objectname, objectuid and
			// oslclinkid are used.
			rs = stmt.executeQuery("select * from oslclink");

			while (rs.next()) {

				String objName =  rs.getString("objectname");
				// getLong returns 0 for SQL NULL, so such a row is checked against id 0.
				Long objUid = rs.getLong("objectuid");
				Long linkId = rs.getLong("oslclinkid");
				String tableName = MicUtil.getEntityName(objName);

				try {

					uniqColumns = dbCon.prepareStatement("select uniquecolumnname from maxtable where tablename = ? ");
					uniqColumns.setString(1, tableName);

					uniqColumnsRs = uniqColumns.executeQuery();
					// When maxtable has no row for the table, nothing is checked and the link is
					// kept.
					if (uniqColumnsRs.next()) {

						String uColName = uniqColumnsRs.getString("uniquecolumnname");

						// Table and column names can't be bound as JDBC parameters, so they are
						// joined into the text and only the id is bound; for example unique column
						// ASSETUID on table ASSET gives "select assetuid from asset where assetuid
						// = ?".
						uniqColumnsVal = dbCon.prepareStatement("select " + uColName.toLowerCase() + " from " + tableName.toLowerCase() + " where " + uColName.toLowerCase() + " = ?");

						if (oslcLogger.isDebugEnabled()) {
							oslcLogger.debug("select " + uColName.toLowerCase() + " from " + tableName.toLowerCase() + " where " + uColName.toLowerCase() + " = " + objUid);
						}
						
						uniqColumnsVal.setLong(1, objUid);
						uniqColValRs = uniqColumnsVal.executeQuery();

						//Delete the link row when the linked record no longer exists
						if (!uniqColValRs.next()) {

							delRow = dbCon.prepareStatement("delete from oslclink where oslclinkid = ?");
							if (oslcLogger.isDebugEnabled()) {
								oslcLogger.debug("delete from oslclink table where oslclinkid = " + linkId);	
							}
							delRow.setLong(1, linkId);
							int rowDelete = delRow.executeUpdate();


							if (oslcLogger.isDebugEnabled()) {
								oslcLogger.debug("executeUpdate() delete returned value: " + rowDelete);
							}
							// A count of 0 is only logged as an error; the commit below still
							// runs.
							if (rowDelete == 0) {
								oslcLogger.error("oslc crontask cannot delete row. oslclinkid: " + linkId);
							} else {
								oslcLogger.info("Row in oslclinkid table with linkid " + linkId + " deleted");
							}
							// Commits each delete on its own, so links removed before a later
							// failure stay removed.
							dbCon.commit();

						}
					}

				} catch (Exception e) {
					// Logs and continues with the next link row.
					this.oslcLogger.error(e.getMessage(), e);
				}   finally {

					// New statements and result sets are prepared for every link row, so they are
					// closed at the end of each pass, each in its own try so one failure doesn't
					// skip the rest.
					try { 
						if (uniqColValRs != null) 
							uniqColValRs.close(); 
					} catch (Exception e){
						this.oslcLogger.error(e.getMessage(), e);
					}

					try { 
						if (delRow != null)
							delRow.close(); 
					} catch (Exception e){
						this.oslcLogger.error(e.getMessage(), e);
					}

					try { 
						if (uniqColumnsRs != null)
							uniqColumnsRs.close();
					} catch (Exception e){
						this.oslcLogger.error(e.getMessage(), e);
					}

					try { 
						if (uniqColumns != null)
							uniqColumns.close(); 
					} catch (Exception e){
						this.oslcLogger.error(e.getMessage(), e);
					}

					try { 
						if (uniqColumnsVal != null)
							uniqColumnsVal.close();
					} catch (Exception e){
						this.oslcLogger.error(e.getMessage(), e);
					}
				}
			}
		} catch (Exception e ) {
			// Reached when getting the connection or scanning oslclink fails; the run ends with
			// only a log entry.
			this.oslcLogger.error(e.getMessage(), e);
		} finally {
			try { 
				if (rs != null) 
					rs.close();
			} catch (Exception e){
				this.oslcLogger.error(e.getMessage(), e);
			}
			try { 
				if (stmt != null) 
					stmt.close(); 
			} catch (Exception e){
				this.oslcLogger.error(e.getMessage(), e);
			}
			// Frees the connection only when a run-as user was found, using the same key that
			// obtained it.
			if (user != null) {
				try {
					MXServer.getMXServer().getDBManager().freeConnection(user.getConnectionKey());
				} catch (Exception e) {
					this.oslcLogger.error(e.getMessage(), e);
				}
			}
		}


	}
}
