/*
 * Reports any rows in the wogen table as an error and attaches a repair that deletes the whole
 * table's contents. The check only applies when maxobject lists WOGEN as a persistent object, and
 * the row test runs on the connection handed to checkPerConnection.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Repair;
import com.ibm.tivoli.maximo.integrity.RepairAdapter;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Level;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Check to determine if the wogen table contains data
 * 
 */
public class WogenCheck extends CheckTenantData {

  public WogenCheck(DatabaseInformation mdi, ReportCollector collector) {
    super( mdi, collector );
  }

  @Override
  public boolean prerequisitesCheck() {
    return true;
  }

  @Override
  public MXException getTitle() {
    return new MXApplicationException("configdb", "checkWogenTable");
  }

  @Override
  public void checkPerConnection(Connection con) throws Exception {
    // One existing row is enough to raise the report. The repair then deletes every row through
    // the connection from the constructor's mdi, not through con.
    if (SQLUtility.exists(con, "select 1 from wogen")) {
      ICMessage icm = new ICMessage( Level.ERROR, "dataexistswogen" );
      Repair r = new RepairAdapter( di ) {
        public void doRepair() throws Exception {
          SQLUtility.doSql(mdi.getConnection(), "delete from wogen");
        }
      };
      reportProblem( new Report( icm, di, r ) );

    }
  }
  
  /**
   * Returns false when maxobject has no WOGEN row or when its persistent flag is not 1.
   */
  public boolean conditionsCheck() throws SQLException {
    Connection con = di.getConnection();
    return SQLUtility.exists(con, 
            "select 1 from maxobject where persistent = 1 and objectname ='WOGEN'"); 
  } 
}
