/*
 * Lists DB2 catalog triggers in the current schema whose names end in Z or Y and whose table
 * appears in maxtable. When any are found, it reports them as a warning and attaches a
 * ZTriggerCleanup repair. The check only runs on multitenant databases, because conditionsCheck
 * returns di.isMTEnabled().
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.IntegrityCheck;
import com.ibm.tivoli.maximo.integrity.Repair;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.ZTriggerCleanup;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXException;

public class ZTriggerCheck extends IntegrityCheck {

  public ZTriggerCheck(DatabaseInformation di, ReportCollector rc) {
    super(di, rc);
  }

  public MXException getTitle() {
    return new MXExceptionWithDefault("integrity", "ZTriggerCheck", "Checking for script triggers.");
  }

  @Override
  public boolean conditionsCheck() throws SQLException {
    return di.isMTEnabled();
  }

  public boolean prerequisitesCheck() {
    return true;
  }

  @Override
  protected void check() throws Exception {

    // SYSIBM.SYSTRIGGERS and current schema are DB2 catalog features. Ordering by name gives both
    // the message and the repair a sorted trigger list.
    String query = "SELECT name FROM SYSIBM.SYSTRIGGERS\n"
        + "WHERE SCHEMA = current schema and (name like '%Z' or name like '%Y')"
        + "and tbname in (select tablename from maxtable)\n" + "ORDER BY NAME";

    List<String> zTriggerList = SQLUtility.listAllStrings(di.getConnection(), query);

    // An empty result produces no report at all.
    if (!zTriggerList.isEmpty()) {

      MXExceptionWithDefault mxe = new MXExceptionWithDefault("configdb", "ZTriggersFound", "Unneeded Script Triggers found.");
      ICMessage icm = new ICMessage(Level.WARN, mxe);
      icm.addToList(zTriggerList);

      // The repair gets the same list shown in the message, so it acts only on the triggers found
      // here.
      Repair r = new ZTriggerCleanup(zTriggerList, di.getConnection());

      reportProblem(new Report(icm, di, r));
    }
  }
}
