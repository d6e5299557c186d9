/*
 * Deletes every membership row for each named group, preparing one statement per group. Pre-Merlin
 * databases key memberships on maxusergroups.grpname; later ones key them on groupuser.groupname.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * This Repair removes the memberships of the given groups from the
 * MAXUSERGROUPS table (pre-Merlin) or the GROUPUSER table.
 */
public class DropGroupFromMaximo implements Repair {

  private List<String> groups;
  private DatabaseInformation di;
  private Connection dc;

  public DropGroupFromMaximo(List<String> groups, DatabaseInformation di, Connection dc) {
    this.groups = groups;
    this.dc = dc;
    this.di = di;
  }

  public void doRepair() throws Exception {

    // An empty list does nothing. A failure on one group stops the loop and leaves the remaining
    // groups untouched.
    for (String groupName : groups) {

      String sDelete = null;
      if (di.isPreMerlin()) {
        sDelete = "Delete From maxusergroups Where grpname = ?";
      } else {
        sDelete = "Delete From groupuser Where groupname = ?";
      }
      executeDelete(sDelete, groupName);
    }
  }

  /**
   * The single value fills the only placeholder, and the statement is closed in finally.
   */
  private void executeDelete(String sql, String value) throws SQLException {
    PreparedStatement ps = dc.prepareStatement(sql);
    try {
      ps.setString(1, value);
      ps.executeUpdate();
    } finally {
      ps.close();
    }
  }
}
