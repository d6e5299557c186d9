/*
 * Upper-cases each table name and first removes a Maximo application of the same name if maxapps
 * has one. It then either deletes the table's metadata from many pre-Merlin tables or, on later
 * versions, marks its maxobjectcfg row with changed = 'R'. All statements run on the one
 * connection dc through execute and exists, which bind string parameters by position.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

public class DropTableFromMaximo implements Repair {

  Set<String> tablesToDrop;
  DatabaseInformation di;
  Connection dc;

  public DropTableFromMaximo(Set<String> tablesToDrop, DatabaseInformation di, Connection dc) {
    this.tablesToDrop = tablesToDrop;
    this.di = di;
    this.dc = dc;
  }

  public void doRepair() throws Exception {
    // The name is upper-cased before every lookup and delete, so "asset" and "ASSET" bind the same
    // value.
    for (String tbname : tablesToDrop) {
      dropTable(tbname.toUpperCase());
    }
  }

  private void dropTable(String tableName) throws SQLException {

    // The table name doubles as the application name. dropAppFromMaximo runs only when a maxapps
    // row matches, and it runs before any table metadata is removed.
    if (exists("Select app From maxapps Where app = ? ", tableName)) {
      dropAppFromMaximo(tableName);
    }

    if (di.isPreMerlin()) {
      /*
       * Remove ALL knowledge of the table from Maximo, don't defer to other
       * repairs.
       */
      execute("Delete From maxtables " + "Where tbname = ?", tableName);
      execute("Delete From maxtables2 " + "Where tbname = ?", tableName);
      execute("Delete From maxtablescfg " + "Where tbname = ?", tableName);
      execute("Delete From maxsyscolumns " + "Where tbname = ?", tableName);
      execute("Delete From maxsyscolumns2 " + "Where tbname = ?", tableName);
      execute("Delete From maxsyscolscfg " + "Where tbname = ?", tableName);
      execute("Delete From maxtabledomain " + "Where tbname = ?", tableName);
      // maxsyskeys rows are found through maxsysindexes. This delete must therefore run before the
      // maxsysindexes delete below; in the reverse order the subquery would find no index names
      // and the keys would remain.
      execute("Delete From maxsyskeys " + "Where ixname in (Select name From maxsysindexes Where tbname = ?)", tableName);
      execute("Delete From maxsysindexes " + "Where tbname = ?", tableName);
      execute("Delete From longdescription " + "Where ldownertable = ?", tableName);
      execute("Delete From autokey " + "Where tbname = ?", tableName);
      execute("Delete From printer " + "Where tbname = ?", tableName);
      execute("Delete From doclinks " + "Where keytable = ?", tableName);
      // tableName is bound twice so that relationships are removed whether the table is the parent
      // or the child.
      execute("delete from maxrelationship where parent = ? or child = ? ", tableName, tableName);
    } else {
      /*
       * Flag the object in maxobjectcfg with changed = 'R'.
       */

      execute("Update maxobjectcfg Set changed = 'R' " + "Where objectname = ?", tableName);

    }
  }

  /**
   * Deletes the application from the tables common to all versions, then from the pre-Merlin or
   * later-version tables chosen by di.isPreMerlin(). Every statement binds appName as its only
   * parameter.
   */
  private void dropAppFromMaximo(String appName) throws SQLException {

    // tables common to all versions
    execute("Delete From maxapps " + "Where app = ?", appName);
    execute("Delete From sigoption " + "Where app = ?", appName);
    execute("Delete From appdoctype " + "Where app = ?", appName);
    execute("Delete From bookmark " + "Where app = ?", appName);
    execute("Delete From defaultquery " + "Where app = ?", appName);
    execute("Delete From wfassignment " + "Where app = ?", appName);
    execute("Delete From wftask " + "Where app = ?", appName);
    execute("Delete From query " + "Where app = ?", appName);
    execute("Delete From logintracking " + "Where app = ?", appName);

    // table found only in Maximo
    if (di.isPreMerlin()) {
      execute("Delete From maxhlp " + "Where app = ?", appName);
      execute("Delete From maxuserauth " + "Where app = ?", appName);
      execute("Delete From userrestrictions " + "Where app = ?", appName);
      execute("Delete From fielddefaults " + "Where app = ?", appName);
      execute("Delete From desktopdflts " + "Where app = ?", appName);
      execute("Delete From maxscreens " + "Where app = ?", appName);
      // remove associated valuelist entry *always* with an app
      execute("Delete From valuelist " + "Where listname = 'APPNAME' And value = ?", appName);
    } else {
      execute("Delete From applicationauth " + "Where app = ?", appName);
      execute("Delete From appfielddefaults " + "Where app = ?", appName);

    }
  }

  /**
   * Binds values[0..n-1] to placeholders 1..n in order, so the number of values must equal the
   * placeholders in sql. For example, the maxrelationship delete passes tableName twice for its
   * two placeholders. The statement is closed in finally.
   */
  private void execute(String sql, String... values) throws SQLException {
    PreparedStatement ps = dc.prepareStatement(sql);
    try {
      for (int i = 0; i < values.length; i++) {
        ps.setString(i + 1, values[i]);
      }
      ps.executeUpdate();
    } finally {
      ps.close();
    }
  }

  /**
   * Returns true when the query yields at least one row and reads only that first row. The result
   * set and the statement are closed in finally, in the reverse of the order they were opened.
   */
  private boolean exists(String sql, String value) throws SQLException {
    PreparedStatement ps = dc.prepareStatement(sql);
    try {
      ps.setString(1, value);
      ResultSet rs = ps.executeQuery();
      try {
        return rs.next();
      } finally {
        rs.close();
      }
    } finally {
      ps.close();
    }
  }

}
