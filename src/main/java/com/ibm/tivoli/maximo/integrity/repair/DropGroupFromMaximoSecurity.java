package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This Repair removes the security, preference and query entries that
 * reference the given names.
 */
public class DropGroupFromMaximoSecurity implements Repair {

  private List<String> groups;
  private DatabaseInformation di;
  private Connection dc;

  public DropGroupFromMaximoSecurity(List<String> groups, DatabaseInformation di, Connection dc) {
    this.groups = groups;
    this.dc = dc;
    this.di = di;
  }

  /**
   * Each name from the list is bound to every statement. Every statement takes exactly one
   * placeholder, so any statement added must also have a single parameter.
   */
  public void doRepair() throws Exception {

    for (String name : groups) {

      // The statement list is rebuilt for each name, but its contents depend only on the version.
      ArrayList<String> sql = new ArrayList<String>();
      // Pre-Merlin tables key rows by username (laborauth by name); later versions key userpref
      // and maxuserstatus by userid.
      if (di.isPreMerlin()) {
        sql.add("Delete From userrestrictions Where username = ?");
        sql.add("Delete From desktopdflts Where username = ?");
        sql.add("Delete From glcomponents Where username = ?");
        sql.add("Delete From laborauth Where name = ?");
        sql.add("Delete From locauth Where username = ?");
        sql.add("Delete From userpref Where username = ?");

        // Remove entries from the pre-Merlin maximo security table.
        sql.add("Delete From maxuserstatus Where username = ?");

      } else {
        sql.add("Delete From userpref Where userid = ?");

        // remove entries from the merlin security table
        sql.add("Delete From maxuserstatus Where userid = ?");
      }

      // remove entries from commonly used tables with user name specified;
      sql.add("Delete From query Where owner = ?");

      for (String statement : sql) {
        executeDelete(statement, name);
      }
    }

  }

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
