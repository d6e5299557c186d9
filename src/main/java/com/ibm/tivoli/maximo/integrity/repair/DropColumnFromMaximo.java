/*
 * Removes the metadata rows for one table column. On pre-Merlin databases it uses the
 * maxsyscolumns family of tables; otherwise it uses the maxattribute tables. In both cases it then
 * deletes the longdescription rows owned by that table and column. Every statement binds tbname
 * and colname as its first and second placeholders, so each SQL text must keep exactly two
 * placeholders in that order.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DropColumnFromMaximo implements Repair {

  String tbname;
  String colname;
  DatabaseInformation di;
  Connection dc;

  /**
   * This Repair encapsulates the dropping of a column from Maximo.
   */
  public DropColumnFromMaximo(String tbname, String colname, DatabaseInformation di, Connection dc) {
    this.tbname = tbname;
    this.colname = colname;
    this.di = di;
    this.dc = dc;
  }

  /**
   * The deletes run one after another on dc and no commit is issued here. If one statement throws
   * SQLException, the later deletes are not run.
   */
  public void doRepair() throws SQLException {

    // Delete the table columns and column defaults. 
    if (this.di.isPreMerlin()) {
      executeDelete("Delete From maxsyscolumns " + "Where tbname = ? And name = ?");

      // delete from the extended tables
      executeDelete("Delete From maxsyscolumns2 " + "Where tbname = ? And name = ?");

      executeDelete("Delete From maxsyscolscfg " + "Where tbname = ? And name = ?");

      executeDelete("Delete From appfielddefaults " + "Where tbname = ? And colname = ?");
    } else {
      // On later versions the column is keyed by objectname and attributename, not by tbname and
      // name as in the pre-Merlin branch.
      executeDelete("Delete From maxattribute " + "Where objectname = ? And attributename = ?");

      executeDelete("Delete From maxattributecfg " + "Where objectname = ? And attributename = ?");

      executeDelete("Delete From appfielddefaults " + "Where objectname = ? And attributename = ?");

    }

    // Delete the long description when it references the table and column.
    executeDelete("Delete From longdescription " + "Where ldownertable = ? And ldownercol = ?");
  }

  /**
   * Matching zero rows is not an error. The statement is closed in finally even when executeUpdate
   * fails.
   */
  private void executeDelete(String sql) throws SQLException {
    PreparedStatement ps = dc.prepareStatement(sql);
    try {
      ps.setString(1, tbname);
      ps.setString(2, colname);
      ps.executeUpdate();
    } finally {
      ps.close();
    }
  }
}
