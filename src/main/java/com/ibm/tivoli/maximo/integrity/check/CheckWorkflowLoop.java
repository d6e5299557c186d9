/*
 * For each active wfprocess revision, finds the highest wfrevision in which that process is its
 * own main process. It then loads every process and revision row in that revision of the main
 * process. For each such process it reads the names of its subprocesses from wfsubprocess,
 * building a map from process name to subprocess names. Each map goes to a new WFLoopCheck with
 * the main process name, di and the collector. The work runs in two stages: all activation
 * revisions are gathered first, then one map is built and checked per entry.
 */
package com.ibm.tivoli.maximo.integrity.check;

import com.ibm.tivoli.maximo.dbmanage.SQLUtility;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeClass;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorage;
import com.ibm.tivoli.maximo.dbmanage.statement.AttributeStorageDefinition;
import com.ibm.tivoli.maximo.integrity.DatabaseInformation;
import com.ibm.tivoli.maximo.integrity.ReportCollector;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * For every process revision mark as current one, make sure no process uses itself starting from
 * that main process revision.
 */
public class CheckWorkflowLoop extends CheckTenantData
{
    public CheckWorkflowLoop(DatabaseInformation mdi, ReportCollector ic)
    {
        super(mdi, ic);
        // The collector is kept in this field so that it can be passed to each WFLoopCheck.
        this.ic = ic;
    }

    private ReportCollector ic;
    /**
     * names and storage are parallel arrays, processname as a String and processrev as an Integer;
     * both selectAll queries must return these two columns.
     */
    private static final String[] names = {"processname", "processrev"};
    private static final AttributeClass[] storage = {AttributeClass.String, AttributeClass.Integer};
    private static final AttributeStorageDefinition asd = new AttributeStorageDefinition(
    		names, storage);

    @Override
    public void checkPerConnection(Connection dc) throws Exception
    {        
        List<AttributeStorage> activeProcesses = SQLUtility.selectAll(dc, 
        		"select processname, processrev from wfprocess where active = 1", asd);

        // process starting with each of the activated process revision
        Map<AttributeStorage, Integer> activations = new HashMap<AttributeStorage, Integer>();
        // Runs one query per active process; the condition processname = mainprocess keeps only
        // revisions in which the process is the main process.
        for (AttributeStorage key : activeProcesses) {
        	StringBuilder buf = new StringBuilder();
        	buf.append("select max(revision) from wfrevision where processname = '").
        				append(key.getString("processname")). 
        		append("' and processrev = ").append(key.getInt("processrev")) .
        		append(" and processname = mainprocess");
        	Integer activation = SQLUtility.selectFirstInteger(dc, buf.toString());
        	activations.put(key, activation);
        }

        // The HashMap gives no fixed order, so the main processes are checked in no set order.
        for (Map.Entry<AttributeStorage, Integer> entry : activations.entrySet()) {
        	String mainProcessName = entry.getKey().getString("processname");
        	Integer activation = entry.getValue();
        	List<AttributeStorage> processList = null;
        	StringBuilder buf = new StringBuilder();
        	buf.append("select processname, processrev from wfrevision where mainprocess = '").
        			append(mainProcessName).
        		append("' and revision = ").append(activation);
        	// Returns the main process and every process taking part in that revision, each with
        	// its own processrev.
        	processList = SQLUtility.selectAll(dc, buf.toString(), asd);
        	
        	// Keyed by process name alone, so a later row with the same name but a different
        	// processrev replaces the earlier set.
        	Map<String, Set<String>> processSubProcess = new HashMap<String, Set<String>>();
        	for (AttributeStorage process : processList) {
        		String processName = process.getString("processname");
        		Integer processRev = process.getInt("processrev");
            	String query = "select subprocessname from wfsubprocess where processname = '" + 
            		processName + "' " + "and processrev = " + processRev;
            	// The HashSet collapses repeated subprocess names into one entry.
            	Set<String> subprocessSet = new HashSet<String>(SQLUtility.listAllStrings(dc, query));
            	processSubProcess.put(processName, subprocessSet);
        	}
        	
        	WFLoopCheck check = new WFLoopCheck(mainProcessName, processSubProcess, di, ic);
        	check.doCheck();
        }
    }


    @Override
    public MXException getTitle()
    {
        return new MXApplicationException("configdb", "chkworkflowloop");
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
}
