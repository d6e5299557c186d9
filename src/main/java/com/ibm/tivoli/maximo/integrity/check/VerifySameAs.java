package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.MultiStepRepair;
import com.ibm.tivoli.maximo.integrity.repair.RepairSQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Check that all SameAs attributes have a valid attribute that they point to, and match its
 * type, length, scale and must-be.
 */
public class VerifySameAs extends CheckTenantData {

  public VerifySameAs(DatabaseInformation mdi, ReportCollector ic) {
    super(mdi, ic);
  }
  
  @Override
  public void checkPerConnection(Connection dc) throws Exception {
    // Empty unless multi-tenant, so single-tenant queries carry no tenant filter. In the first
    // query below it filters the outer rows a. In the second it is appended inside the subquery,
    // so it filters the rows b, and again after it, so it filters the rows a.
    String tenantClause = "";
    if (di.isMTEnabled())
      tenantClause = " and tenantid = " + currentTenant.getTenantID();
    // are there sameas's that point to nowhere?
    AttributeStorageDefinition asd = new AttributeStorageDefinition("objectname", "attributename", "sameasobject", "sameasattribute");
    // An orphan SameAs has both sameas columns set but no maxattribute row with that object and
    // attribute. Rows with only one of the two set are not reported.
    String query = 
      "select " + asd.getSelectColumns() + " from maxattribute a" + 
      "\twhere sameasobject is not null and sameasattribute is not null" + 
      "\tand not exists (select 1 from maxattribute b where b.objectname = a.sameasobject and b.attributename = a.sameasattribute)" + tenantClause;
    List<AttributeStorage> list = SQLUtility.selectAll(dc, query, asd);
    // run through the list and record each column
    if (!list.isEmpty()) {
      // One message lists every orphan as OBJECT.ATTRIBUTE. No repair is attached, since there is
      // no target to copy from.
      ICMessage icm = new ICMessage(new MXSystemException("configdb", "MISSINGSAMEAS"));
      for (AttributeStorage as : list) {
        String objName = as.getString("objectname");
        String attrName = as.getString("attributename");
        icm.addToList(objName + "." + attrName);
      }
      reportProblem(new Report(icm, di));
    }
    // --------------------------------------------------------------------------------------------------------
    // find a column that is a root and also same as
    asd = new AttributeStorageDefinition("objectname", "attributename", "sameasobject", "sameasattribute");
    // Finds a middle link in a chain: this row points elsewhere, and another row points at this
    // row.
    query = 
      "select " + asd.getSelectColumns() + " from maxattribute a" + 
      "\twhere sameasobject is not null and sameasattribute is not null" + 
      "\tand exists (select 1 from maxattribute b where a.objectname = b.sameasobject and a.attributename = b.sameasattribute" + tenantClause + ")" + tenantClause;
    list = SQLUtility.selectAll(dc, query, asd);
    // run through the list and record each column
    if (!list.isEmpty()) {
      ICMessage icm = new ICMessage(new MXSystemException("configdb", "ROOTANDSAMEAS"));
      // For each middle link, attributes that point at it are repointed to the link's own target.
      // This goes one level only: if that target is itself a SameAs, the chain remains.
      MultiStepRepair msr = new MultiStepRepair();
      for (AttributeStorage as : list) {
        String tableName = as.getString("objectname");
        String columnName = as.getString("attributename");
        icm.addToList(tableName + " " + columnName);
        String rootTable = as.getString("sameasobject");
        String rootColumn = as.getString("sameasattribute");
        // Pre-Merlin keeps this in maxsyscolscfg/maxtablescfg with sameastable/sameascolumn. Later
        // databases use maxattributecfg/maxobjectcfg with sameasobject/sameasattribute.
        if (di.isPreMerlin()) {
          // a premerlin database, set up repairs
          msr.add(
              new RepairSQL(dc, "Update maxsyscolscfg Set changed = 'Y', sameastable = '" + rootTable +
                  "', sameascolumn = '" + rootColumn + "' Where sameastable = '" + tableName +
                  "' And sameascolumn = '" + columnName + "'"));
          // The subquery reads maxsyscolumns, not the cfg table just updated, so it still sees the
          // old pointer and finds the owning tables.
          msr.add(
              new RepairSQL(dc, "Update maxtablescfg Set changed='A' Where tbname in (Select tbname From maxsyscolumns Where sameastable = '" +
                  tableName + "' And sameascolumn = '" + columnName + "')"));
        } else {
          // merlin database, set up repairs
          msr.add(new RepairSQL(dc, "Update maxattributecfg Set changed = 'Y', sameasobject = '" + rootTable + 
              "', sameasattribute = '" + rootColumn + "' Where sameasobject = '" + tableName +
              "' And sameasattribute = '" + columnName + "' "));
          // The subquery reads maxattribute, not maxattributecfg, so it still sees the old pointer
          // after the previous repair and marks the owning objects changed='A'.
          msr.add(new RepairSQL(dc, "Update maxobjectcfg Set changed='A' Where objectname in (Select objectname From maxattribute Where sameasobject = '" +
              tableName + "' And sameasattribute = '" + columnName + "')"));
        }
      }
      // report the error
      reportProblem(new Report(icm, di, msr));
    } // end if list isn't empty
    
    // ----------------------------------------------------------------------------------------------------------------
    // find anything where the maxtype or length or scale of the "same as" doesn't match
    query = "select a.objectname as c_objectname, a.attributename as c_attributename, a.maxtype as c_maxtype," +
            " a.length as c_length, a.scale as c_scale, b.objectname as s_objectname, b.attributename as s_attributename, " +
            "b.maxtype as s_maxtype, b.length as s_length, b.scale as s_scale " +
            "from maxattribute a, maxattribute b where " +
            "a.sameasobject = b.objectname and a.sameasattribute = b.attributename " +
            "and (a.maxtype != b.maxtype or a.length != b.length or a.scale != b.scale)";
    // Names must line up by position with the column aliases and with the storage types below. The
    // c_ prefix is the SameAs column and s_ is the column it copies.
    String[] names = new String[]{"c_objectname", "c_attributename", "c_maxtype", "c_length", "c_scale", "s_objectname", 
      "s_attributename", "s_maxtype", "s_length", "s_scale"};
    // Length and scale are Integer so that getInt can read them; maxtype stays a String.
    AttributeClass[] storage = new AttributeClass[]{AttributeClass.String, AttributeClass.String, AttributeClass.String, AttributeClass.Integer,
        AttributeClass.Integer, AttributeClass.String, AttributeClass.String, AttributeClass.String, AttributeClass.Integer, AttributeClass.Integer};
    asd = new AttributeStorageDefinition(names, storage);
    list = SQLUtility.selectAll(dc, query, asd);
    // run through the list and record each column
    if (!list.isEmpty()) {
      ICMessage icm = new ICMessage(new MXSystemException("configdb", "MISMATCHSAMEAS"));
      MultiStepRepair msr = new MultiStepRepair();
      for (AttributeStorage as : list) {
        String line = as.getString("c_objectname") + "." + as.getString("c_attributename") + " same as " +
                      as.getString("s_objectname") + "." + as.getString("s_attributename");
        icm.addToList(line);
        // don't attempt repair if database is pre-merlin
        if (di.isPreMerlin())
          continue;
        // update the maxattribute, which will be the same table and column
        String upd = "update <target> set maxtype = '<maxtype>', length = <length>, scale = <scale> " +
                     "where objectname = '<table>' and attributename = '<attr>' ";
        // Values come from the source column (s_) and are written onto the SameAs column (c_).
        String updBase = upd.replaceFirst("<target>", "maxattribute");
        updBase = updBase.replaceFirst("<maxtype>", as.getString("s_maxtype"));
        updBase = updBase.replaceFirst("<length>", as.getInt("s_length").toString());
        updBase = updBase.replaceFirst("<scale>", as.getInt("s_scale").toString());
        updBase = updBase.replaceFirst("<table>", as.getString("c_objectname"));
        updBase = updBase.replaceFirst("<attr>", as.getString("c_attributename"));
        // Each mismatch gets two repairs, the live maxattribute row and then its maxattributecfg
        // row. Pre-Merlin rows are listed in the message but skip both repairs.
        msr.add(new RepairSQL(dc, updBase));
        // create a repair that will update the maxattributecfg
        String updCfg = updBase.replaceFirst("maxattribute", "maxattributecfg");
        // The first "maxattribute" in the text is the update target, so only it becomes
        // maxattributecfg. The where clause uses "attributename", which does not contain that
        // word.
        msr.add(new RepairSQL(dc, updCfg));
      }
      // report the error
      reportProblem(new Report(icm, di, msr));
    }
    // ----------------------------------------------------------------------------------------------------------------
    // find anything where the must-be of the "same as" doesn't match
    query = "select a.objectname as c_objectname, a.attributename as c_attributename, a.mustbe as c_mustbe, " +
            "b.objectname as s_objectname, b.attributename as s_attributename, b.mustbe as s_mustbe " +
            "from maxattribute a, maxattribute b where " +
            "a.sameasobject = b.objectname and a.sameasattribute = b.attributename " +
            "and (a.mustbe != b.mustbe)";
    // Must-be is read as Boolean and shown as 1 or 0. This mismatch is only reported and has no
    // repair.
    names = new String[]{"c_objectname", "c_attributename", "c_mustbe", "s_objectname", "s_attributename", "s_mustbe"};
    storage = new AttributeClass[]{AttributeClass.String, AttributeClass.String, AttributeClass.Boolean, 
                                   AttributeClass.String, AttributeClass.String, AttributeClass.Boolean};
    asd = new AttributeStorageDefinition(names, storage);
    list = SQLUtility.selectAll(dc, query, asd);
    // run through the list and record each column
    if (!list.isEmpty()) {
      ICMessage icm = new ICMessage(new MXSystemException("configdb", "MISMATCHMUSTBE"));
      for (AttributeStorage as : list) {
        String line = as.getString("c_objectname") + "." + as.getString("c_attributename") + " Must-Be = " + (as.getBoolean("c_mustbe") ? "1" : "0") + " same as " +
                      as.getString("s_objectname") + "." + as.getString("s_attributename") + " Must-Be = " + (as.getBoolean("s_mustbe") ? "1" : "0");
        icm.addToList(line);
      }
      // report the error
      reportProblem(new Report(icm, di));
    }
  }

  @Override
  public MXException getTitle() {
    return new MXSystemException("configdb", "verifysameas");
  }

  @Override
  public boolean conditionsCheck() throws SQLException {
    // Runs on pre-Merlin databases too; the chain repair has its own branch for them.
    return true;
  }

  @Override
  public boolean prerequisitesCheck() {
    return true;
  }
  
}
