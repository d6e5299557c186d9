package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.ServerType;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Verify that all value list columns are linked properly to the correct domains.
 */
public class VerifyValueListColumns extends CheckTenantData {

  public VerifyValueListColumns(DatabaseInformation mdi, ReportCollector ic) {
    super(mdi, ic);
  }
  
  @Override
  public void checkPerConnection(Connection dc) throws Exception {
    // each question is a separate query
    // ----------------------------------------------------------------
    // 1) which columns point at non-existent domains?
    String query = "select objectname, attributename, domainid from maxattribute where persistent = 1 and domainid is not null and " +
    		"domainid not in (select domainid from maxdomain)" + getTenantClause();
    // One report per column with a missing domain, with the column and domain id as message
    // parameters.
    AttributeStorageDefinition asd = new AttributeStorageDefinition("objectname", "attributename", "domainid");
    List<AttributeStorage> list = SQLUtility.selectAll(dc, query, asd);
    // run through each column with a missing domain
    for (AttributeStorage as : list) {
      // identify the column
      String column = as.getString("objectname") + "." + as.getString("attributename");
      // use the missing domain message, with parameters
      MXException mxe = new MXApplicationException("configdb", "MISSINGDOMAIN",
        new Object[] {column, as.getString("domainid")});
      ICMessage icm = new ICMessage(mxe);
      reportProblem(new Report(icm, di));
    }
    // ------------------------------------------------------------------
    // 2) which columns point at domains with non-matching data types
    // note: y/n columns with upper domains are not reported, ALN columns with upper or lower domains are a warning
    query = "select objectname, attributename, a.domainid as domainid, a.maxtype as maxtype, " +
            "d.maxtype as domaintype from maxattribute a, maxdomain d " +
            "where a.domainid = d.domainid and a.persistent = 1 and " +
            "((a.maxtype = 'YORN' and d.maxtype != 'UPPER') or (a.maxtype != 'YORN' and  a.maxtype != d.maxtype)) " + getTenantClause("a");
    // YORN columns accept only UPPER domains; every other type needs an exact maxtype match. ALN
    // columns with UPPER or LOWER domains are found here and downgraded to a warning below.
    asd = new AttributeStorageDefinition("objectname", "attributename", "domainid", "maxtype", "domaintype");
    list = SQLUtility.selectAll(dc, query, asd);
    // run through each reported problem in data type
    for (AttributeStorage as : list) {
      // identify the column
      String column = as.getString("objectname") + "." + as.getString("attributename");
      String domain = as.getString("domainid");
      String colDef = as.getString("maxtype");
      String domDef = as.getString("domaintype");
      // default message for a data definition mismatch
      String msgKey = "BADDOMAINDATADEF";
      // but if the definition of the column is ALN and its domain is UPPER or LOWER, it's only a warning
      if (colDef.equals("ALN") && (domDef.equals("UPPER") || domDef.equals("LOWER")))
        msgKey = "BADDOMAINDATADEFW";
      MXException mxe = new MXApplicationException("configdb", msgKey,
        new Object[] {column, colDef, domain, domDef});
      ICMessage icm = new ICMessage(mxe);
      reportProblem(new Report(icm, di));
    }
    // ------------------------------------------------------------------------------
    // 3) which columns have text data types and point at domains which are bigger than the column?
    // note: ALN columns with upper case and lower case domains are included
    query = "select objectname, attributename, a.domainid as domainid, a.maxtype as maxtype, " +
            "d.maxtype as dommaxtype, d.domaintype as domaintype, a.length as length, " +
            " d.length as domlength from maxattribute a, maxdomain d " +
            "where a.domainid = d.domainid and a.persistent = 1 and " +
            "(a.maxtype = d.maxtype or (a.maxtype = 'ALN' and d.maxtype in ('UPPER', 'LOWER') )) " +
            "and a.maxtype in ('ALN', 'UPPER', 'LOWER', 'GL', 'LONGALN', 'CRYPTO', 'CRYPTOX') " +
            "and a.length < d.length" + getTenantClause("a");
    asd = new AttributeStorageDefinition("objectname", "attributename", "domainid", "maxtype", "dommaxtype", "domaintype");
    asd.addDefinition("length", AttributeClass.Integer);
    asd.addDefinition("domlength", AttributeClass.Integer);
    list = SQLUtility.selectAll(dc, query, asd);
    // run through the text columns with domains that are longer
    for (AttributeStorage as : list) {
      // The declared lengths differ, but the stored values decide the severity. For a column
      // ALN(8) with a domain ALN(12): a longest value of 10 gives DomainDataTooBig, and a longest
      // value of 6 gives BADDOMAINDATADEF with "ALN(8)" against "ALN(12)".
      ICMessage icm = null;
      String domain = as.getString("domainid");
      String domainType = as.getString("domaintype");
      // The stored domain type is a synonym value, so it is converted to its internal value before
      // comparing with "ALN". Every other type is looked up in synonymdomain.
      domainType = di.getSynonymMaxValue(domainType, "DOMTYPE");
      // figure out which table the domain lives in
      String dTable = "synonymdomain";
      // if the table is an alndomain
      if (domainType.equals("ALN"))
        dTable = "alndomain";
      // don't worry about numericdomain
      // look for the largest value for this domain
      String domQuery = "select max(length(value)) from <domain table> where domainid = '<domainid>' ";
      domQuery = domQuery.replaceFirst("<domain table>", dTable).replaceFirst("<domainid>", domain);
      // if this database is sql server, the function is len, not length
      if (di.getServerType().equals(ServerType.SQLServer))
        domQuery = domQuery.replaceFirst("length", "len"); 
      // run the query to find the largest value for the largest length
      Integer largestValue = SQLUtility.selectFirstInteger(dc, domQuery);
      // max() over a domain with no values returns null. Treating that as 0 sends the column to
      // the plain definition mismatch.
      if (largestValue == null)
        largestValue = 0;
      // if the largest value is larger than the column, the domain data won't fit and this is an error
      if (largestValue > as.getInt("length")) {
        // this is an error and the data won't fit in the domain space
        String msgKey = "DomainDataTooBig";
        String column = as.getString("objectname") + "." + as.getString("attributename");
        // define the error
        MXException mxe = new MXApplicationException("configdb", msgKey, new Object[] {column, domain});
        icm = new ICMessage(mxe);
      } else {
        // otherwise report a data definition mismatch
        String msgKey = "BADDOMAINDATADEF";
        // identify the column
        String column = as.getString("objectname") + "." + as.getString("attributename");
        String colDef = as.getString("maxtype") + "(" + as.getInt("length") + ")";
        String domDef = as.getString("dommaxtype") + "(" + as.getInt("domlength") + ")";
        MXException mxe = new MXApplicationException("configdb", msgKey,
          new Object[] {column, colDef, domain, domDef});
        icm = new ICMessage(mxe);
      }
      reportProblem(new Report(icm, di));
    }
    // ----------------------------------------------------------------------------------------------
    // 4) dec columns with domains that have larger scales
    query = "select objectname, attributename, a.domainid as domainid, a.maxtype as maxtype, " +
      "d.maxtype as domaintype, a.length as length, a.scale as scale, d.length as domainlength, d.scale as domainscale " +
      "from maxattribute a, maxdomain d " +
      "where a.domainid = d.domainid and a.persistent = 1 and " +
      "a.maxtype = d.maxtype and a.maxtype in ('DECIMAL', 'AMOUNT') " +
      "and a.scale < d.scale " + getTenantClause("a");
    // Only scale is compared. Length is fetched just for the message, e.g. "DECIMAL(10,2)" against
    // "DECIMAL(10,4)".
    asd = new AttributeStorageDefinition("objectname", "attributename", "domainid", "maxtype", "domaintype");
    asd.addDefinition("length", AttributeClass.Integer);
    asd.addDefinition("scale", AttributeClass.Integer);
    asd.addDefinition("domainlength", AttributeClass.Integer);
    asd.addDefinition("domainscale", AttributeClass.Integer);
    list = SQLUtility.selectAll(dc, query, asd);
    // run through the list of dec column's w/a domain that are larger
    for (AttributeStorage as : list) {
      // since both column and domain are decimal, report length and scale of both
      String column = as.getString("objectname") + "." + as.getString("attributename");
      String domain = as.getString("domainid");
      String colDef = as.getString("maxtype") + "(" + as.getInt("length") + "," + as.getInt("scale") + ")";
      String domDef = as.getString("domaintype") + "(" + as.getInt("domainlength") + "," + as.getInt("domainscale") + ")";
      // report a data definition mismatch
      String msgKey = "BADDOMAINDATADEF";
      MXException mxe = new MXApplicationException("configdb", msgKey,
        new Object[] {column, colDef, domain, domDef});
      ICMessage icm = new ICMessage(mxe);
      reportProblem(new Report(icm, di));
    }
    // --------------------------------------------------------------------------------------------------------
    // 5) find all the persistent columns with value list domains and any value they have 
    // assigned that isn't defined in <domaintype>domain.  Special condition for YORN maxtypes.
    query = "select objectname, attributename, a.maxtype, a.domainid as domainid, d.domaintype as domaintype from maxattribute a, maxdomain d " +
      "where a.objectname not in (select objectname from maxobject where isview = 1) " +
      "and a.persistent = 1 and a.domainid = d.domainid and " +
      "d.domaintype in ('ALN', 'NUMERIC', 'SYNONYM') and ( " + 
      "\t(a.maxtype = 'YORN' and d.maxtype = 'UPPER') or " +
      "(a.maxtype = 'ALN' and d.maxtype in ('UPPER', 'LOWER')) or " +
      "(a.maxtype != 'YORN' and a.maxtype = d.maxtype) )" + getTenantClause("a");
    // Views are excluded. The three type pairings match the combinations that section 2 accepts,
    // so only correctly typed columns have their data checked.
    asd = new AttributeStorageDefinition("objectname", "attributename", "maxtype", "domainid", "domaintype");
    list = SQLUtility.selectAll(dc, query, asd);
    for (AttributeStorage as : list) {
      // need to convert <domaintype> domain to the actual value
      String domainType = as.getString("domaintype");
      domainType = di.getSynonymMaxValue(domainType, "DOMTYPE");
      // now query that the value given is not in <domaintype>domain
      String maxType = as.getString("maxtype");
      String checkQuery = null;
      if (maxType.equals("YORN")) {
        // A YORN column may only hold 0 or 1, whatever values its domain lists.
        String yesNo = "0, 1";
        checkQuery = "select 1 from <table> where <column> is not null and <column> not in (" + yesNo + ") ";
      } else {
        // find the correct domain table
        String dTable = null;
        // NUMERIC domains use numericdomain; every type other than ALN or NUMERIC uses
        // synonymdomain.
        if (domainType.equals("ALN"))
          dTable = "alndomain";
        else if (domainType.equals("NUMERIC"))
          dTable = "numericdomain";
        else
          dTable = "synonymdomain";
        checkQuery = "select 1 from <table> where <column> is not null and <column> not in " +
        "(select value from <dTable> where domainid = '<domainid>') ";
        checkQuery = checkQuery.replaceFirst("<dTable>", dTable);
      }
      // replaceAll because <column> appears twice. For YORN the query has no <domainid>, so the
      // replacement below leaves it unchanged.
      checkQuery = checkQuery.replaceAll("<column>", as.getString("attributename").toLowerCase());
      checkQuery = checkQuery.replaceFirst("<table>", as.getString("objectname").toLowerCase());
      checkQuery = checkQuery.replaceFirst("<domainid>", as.getString("domainid"));
      // One report per column, however many stored values fall outside the domain.
      if (SQLUtility.exists(dc, checkQuery)) {
          // report that the value list for the attribute has bad domain values
          String column = as.getString("objectname") + "." + as.getString("attributename");
          MXException mxe = new MXApplicationException("configdb", "BADVALUELISTVALUE", 
            new Object[]{column, as.getString("domainid")});
          ICMessage icm = new ICMessage(mxe);
          reportProblem(new Report(icm, di));
      }
    }
  }

  @Override
  public MXException getTitle() {
    return new MXApplicationException("configdb", "verifycolval");
  }

  @Override
  public boolean conditionsCheck() throws SQLException {
    // Skipped for pre-Merlin databases.
    return !di.isPreMerlin();
  }

  @Override
  public boolean prerequisitesCheck() {
    return true;
  }

}
