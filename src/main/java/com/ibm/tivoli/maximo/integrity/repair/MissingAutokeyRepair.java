/*
 * Inserts missing autokey rows for one autokey name with seed 1000. The prefix of siteorgtype
 * chooses the scope: one system-wide row, one row per organization, or one row per company set or
 * item set. Each insert skips scopes that already have a row, so running the repair again adds
 * nothing. The placeholders in the SQL text are filled in before it runs through
 * di.getSQLTransform() on di's connection.
 */
package com.ibm.tivoli.maximo.integrity.repair;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.Repair;

public class MissingAutokeyRepair implements Repair {

  private DatabaseInformation di;
  private String autokeyname;
  private String object;
  private String attr;
  private String siteorgtype;

  public MissingAutokeyRepair(DatabaseInformation di, String autokeyname, String object, String attr, String siteorgtype) {
    this.di = di;
    this.autokeyname = autokeyname;
    this.object = object;
    this.attr = attr;
    this.siteorgtype = siteorgtype;
  }

  public void doRepair() throws Exception {
    String sql;
    // site case - site level autokeys are created per organization
    if (siteorgtype.startsWith("SYSTEM")) {
      // system level autokey
      sql = "insert into autokey (seed, autokeyname, langcode, autokeyid) " +
        			"select 1000, '<autokeyname>', '<langcode>', autokeyseq.nextval from dummy_table " +
        			"where not exists (select 1 from autokey " +
        			"where autokeyname = '<autokeyname>' and orgid is null and siteid is null and setid is null)";
    } else if (siteorgtype.startsWith("ORG") || siteorgtype.startsWith("SITE")) {
      // Prefixes are tested in order, so a value starting with SYSTEM never reaches this branch.
      // Both ORG and SITE land here, with orgid taken from each organization row.
      sql = "insert into autokey (seed, autokeyname, langcode, autokeyid, orgid)  " +
      		"select 1000, '<autokeyname>', '<langcode>', autokeyseq.nextval, orgid from organization o " +
      		"where not exists (select 1 from autokey where autokeyname = '<autokeyname>' and orgid = o.orgid)";
    } else if (siteorgtype.startsWith("COMPANYSET")) {
        // Creates one row per set whose settype is a SETTYPE synonym of COMPANY.
        sql = "insert into autokey (seed, autokeyname, langcode, autokeyid, setid)  " +
                "select 1000, '<autokeyname>', '<langcode>', autokeyseq.nextval, setid from sets o \t" +
                "where settype in (select value from synonymdomain where domainid='SETTYPE' and maxvalue = 'COMPANY')  \t" +
                "and not exists (select 1 from autokey where autokeyname = '<autokeyname>' and setid = o.setid)";      
    } else {
        // Any other value falls here, including an unrecognised one, and gets one row per set
        // whose settype maps to ITEM.
        sql = "insert into autokey (seed, autokeyname, langcode, autokeyid, setid)  " +
        "select 1000, '<autokeyname>', '<langcode>', autokeyseq.nextval, setid from sets o \t" +
        "where settype in (select value from synonymdomain where domainid='SETTYPE' and maxvalue = 'ITEM')  \t" +
        "and not exists (select 1 from autokey where autokeyname = '<autokeyname>' and setid = o.setid)";  
    }

    // Each SQL text names <autokeyname> twice, once in the select and once in the not-exists test,
    // so every occurrence is replaced. <langcode> occurs once, so replacing the first occurrence
    // is enough.
    sql = sql.replaceAll("<autokeyname>", autokeyname).replaceFirst("<langcode>", di.getBaseLangCode());
    SQLUtility.doSql(di.getConnection(), di.getSQLTransform(), sql);
  }

}
