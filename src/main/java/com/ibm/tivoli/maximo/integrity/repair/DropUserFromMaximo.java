/*
 * Deletes every group membership of each named user. Pre-Merlin databases key memberships on
 * maxusergroups.usrname; later ones key them on groupuser.userid.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

/**
 * This Repair removes the group memberships of the given users from the
 * MAXUSERGROUPS table (pre-Merlin) or the GROUPUSER table.
 */
public class DropUserFromMaximo implements Repair {

  private List<String> user;
  private DatabaseInformation di;
  private Connection dc;

  public DropUserFromMaximo(List<String> user, DatabaseInformation di, Connection dc) {
    this.user = user;
    this.dc = dc;
    this.di = di;
  }

  public void doRepair() throws Exception {

    for (String name : user) {

      String sDelete = null;
      // The version test is repeated for each user, and each statement is closed in finally even
      // when the delete fails.
      if (di.isPreMerlin()) {
        sDelete = "Delete From maxusergroups Where usrname = ?";
      } else {
        sDelete = "Delete From groupuser Where userid = ?";
      }
      PreparedStatement ps = dc.prepareStatement(sDelete);
      try {
        ps.setString(1, name);
        ps.executeUpdate();
      } finally {
        ps.close();
      }
    }
  }
}
