/*
 * Finds tables in maxtable that are marked as text-search enabled but have no maxattribute row
 * with search type TEXT, for each connection passed to checkPerConnection. All such tables go into
 * one error report. The report carries a MultiStepRepair that clears the flag in both maxtable and
 * maxtablecfg. The check is skipped when di.isPreMerlin() is true.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.MXExceptionWithDefault;
import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ICMessage;
import com.ibm.tivoli.maximo.integrity.Report;
import com.ibm.tivoli.maximo.integrity.ReportCollector;
import com.ibm.tivoli.maximo.integrity.repair.MultiStepRepair;
import com.ibm.tivoli.maximo.integrity.repair.RepairSQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Level;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CheckTextSearchTables extends CheckTenantData
{
    public CheckTextSearchTables(DatabaseInformation mdi, ReportCollector ic)
    {
        super(mdi, ic);
    }

    @Override
    public void checkPerConnection(Connection dc) throws Exception
    {
        // The subquery is correlated on maxtable.tablename, so a table is flagged only when none
        // of its attributes has searchType TEXT.
        List<String> incorrects = SQLUtility.listAllStrings(dc, "select tablename from maxtable where textsearchenabled = 1 "+
        		"\n\tand not exists (select 1 from maxattribute where searchtype = 'TEXT' and objectname = maxtable.tablename) ");
        if (!incorrects.isEmpty()) {
        	ICMessage icm = new ICMessage(Level.ERROR, new MXApplicationException("configure","NoAttrTextSearch"));
        	icm.addToList(incorrects);
        	MultiStepRepair repair = new MultiStepRepair();
        	// Each '<table>' placeholder is filled in per table by replaceFirst; both templates
        	// keep their quotes around the name.
        	String update = "Update maxtable Set textsearchenabled = 0 Where tablename = '<table>' ";
        	String updateCFG = "Update maxtablecfg Set textsearchenabled = 0 Where tablename = '<table>' ";
        	
        	// Adds two steps per table, maxtable first and then maxtablecfg, so three flagged
        	// tables give six steps in the repair.
        	for(String table : incorrects) {
        		repair.add(new RepairSQL(dc, update.replaceFirst("<table>",table)));        		
        		repair.add(new RepairSQL(dc, updateCFG.replaceFirst("<table>",table)));
        	}
        	
        	// One report covers every flagged table; nothing is reported when the list is empty.
        	reportProblem(new Report(icm, di,repair ));
        }
    }

    @Override
    public MXException getTitle()
    {
        return new MXExceptionWithDefault("integrity", "ICTextSearchTables", 
        		"Checking tables marked with text searching.");
    }

    @Override
    public boolean conditionsCheck() throws SQLException
    {
        return !di.isPreMerlin();
    }

    @Override
    public boolean prerequisitesCheck() 
    {
        return true;
    }
}
