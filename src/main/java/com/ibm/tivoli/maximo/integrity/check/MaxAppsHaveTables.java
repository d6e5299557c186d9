/*
 * Lists every maxapps entry whose maintbname is null, sorted by app, for each connection passed to
 * checkPerConnection. All such apps go into one message, which is reported without any repair.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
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
 * Verify that every app in the maxapps table has a main table.
 */
public class MaxAppsHaveTables extends CheckTenantData
{
    public MaxAppsHaveTables(DatabaseInformation di, ReportCollector rc)
    {
        super(di, rc);
    }

    @Override
    public MXException getTitle()
    {
        return new MXApplicationException("configdb", "verifyapp");
    }

    @Override
    public boolean conditionsCheck() throws SQLException
    {
        return true;
    }

    @Override
    public boolean prerequisitesCheck() 
    {
        return true;
    }
    
    @Override
    public void checkPerConnection(Connection dc) throws Exception
    {        
        // Only a null maintbname is caught; a name that points at a missing table passes this
        // query.
        String sql = "Select app From maxapps Where maintbname is null Order By app";
        List<String> noMain = SQLUtility.listAllStrings(dc, sql);
        if (!noMain.isEmpty()) {
        	MXException mxe = new MXApplicationException("configdb", "NOAPPMAINTABLE");
        	ICMessage icm = new ICMessage(mxe);
        	for (String app : noMain) {
        		icm.addToList(app);
        	}
        	// No repair is attached, so the user must fix these apps by hand.
        	Report report = new Report(icm, di);
        	reportProblem(report);
        }
        
    }       
}
