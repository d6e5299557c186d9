/*
 * Deletes the maxuser row for each user id in the list. It prepares and closes a new statement per
 * name; an empty list does nothing, and a failure stops the loop after closing that statement.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

/**
 * This Repair removes the given users from the MAXUSER table.
 */
public class DropUserFromMaxUser implements Repair {

  private List<String> user;
  private Connection dc;

  public DropUserFromMaxUser(List<String> user, Connection dc) {
    this.user = user;
    this.dc = dc;
  }

  public void doRepair() throws Exception {

    for (String name : user) {
      String sDelete = "Delete From maxuser Where userid = ?";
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
